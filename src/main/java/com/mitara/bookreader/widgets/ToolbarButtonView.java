/*
 * Builds a toolbar button from an accent-tinted image button centered in a frame and a text label
 * pinned to the bottom center. Every constructor calls create, which adds both children; the
 * public fields let callers set the icon and caption afterwards.
 */
package com.mitara.bookreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.github.axet.androidlibrary.R;
import com.github.axet.androidlibrary.widgets.ThemeUtils;

public class ToolbarButtonView extends FrameLayout {
    public AppCompatImageButton image;
    public TextView text;

    public ToolbarButtonView(Context context) {
        super(context);
        create();
    }

    public ToolbarButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    public ToolbarButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        create();
    }

    public void create() {
        image = new AppCompatImageButton(getContext());
        image.setColorFilter(ThemeUtils.getThemeColor(getContext(), R.attr.colorAccent));
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Wrapping the context applies the style resource as a theme to the label.
        text = new TextView(new ContextThemeWrapper(getContext(), com.mitara.librototal.El_Libro_Total.R.style.toolbar_bottom_icon_text));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM);
        lp.bottomMargin = ThemeUtils.dp2px(getContext(), 7);
        // Added after the image, so the label is drawn on top where the two overlap.
        addView(text, lp);
    }
}
