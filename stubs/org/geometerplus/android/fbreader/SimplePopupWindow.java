/*
 * Part of the FBReader stand-in: FBReader is an engine that no registry serves, so this folder
 * holds the few of its classes that the app names, computed from the EPUB itself.
 */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain view: the reader's panel layouts of another version use it as their root.
 */
public class SimplePopupWindow extends LinearLayout {
    public SimplePopupWindow(Context context) {
        super(context);
    }

    public SimplePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
