/*
 * Stand-in for TextMax of com.github.axet.androidlibrary, which no registry serves: the frame
 * that the library rows may wrap a text in.
 */
package com.github.axet.androidlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextMax extends FrameLayout {
    public TextMax(Context context) {
        super(context);
    }

    public TextMax(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
