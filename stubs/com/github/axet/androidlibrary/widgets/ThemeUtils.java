/*
 * Stand-in for ThemeUtils of com.github.axet.androidlibrary, which no registry serves.
 */
package com.github.axet.androidlibrary.widgets;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtils {
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
