/*
 * Stand-in for the search view of com.github.axet.androidlibrary, which no registry serves:
 * AppCompat's SearchView with the collapse and close-button listeners that the app sets, and the
 * text filter that the library list and the page's suggestions use.
 */
package com.github.axet.androidlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

public class SearchView extends androidx.appcompat.widget.SearchView {
    public interface OnCollapsedListener {
        void onCollapsed();
    }

    public interface OnCloseButtonListener {
        void onClosed();
    }

    OnCollapsedListener collapsedListener;
    OnCloseButtonListener closeButtonListener;

    public SearchView(Context context) {
        super(context);
        create();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    void create() {
        findViewById(androidx.appcompat.R.id.search_close_btn).setOnClickListener(v -> {
            if (closeButtonListener != null)
                closeButtonListener.onClosed();
            setQuery("", false);
            onActionViewCollapsed();
        });
    }

    public void setOnCollapsedListener(OnCollapsedListener listener) {
        collapsedListener = listener;
    }

    public void setOnCloseButtonListener(OnCloseButtonListener listener) {
        closeButtonListener = listener;
    }

    @Override
    public void onActionViewCollapsed() {
        super.onActionViewCollapsed();
        if (collapsedListener != null)
            collapsedListener.onCollapsed();
    }

    /**
     * True when every word of the query stands in the text, ignoring case.
     */
    public static boolean filter(String query, String text) {
        if (text == null)
            return false;
        String t = text.toLowerCase(Locale.getDefault());
        for (String w : query.toLowerCase(Locale.getDefault()).trim().split("\\s+")) {
            if (!t.contains(w))
                return false;
        }
        return true;
    }
}
