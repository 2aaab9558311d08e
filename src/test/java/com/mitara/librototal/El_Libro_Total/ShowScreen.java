/*
 * Starts MainActivity as a normal launch would, waits for the home WebView's first URL and prints
 * that URL and the tree of shown views. It waits in up to 50 rounds of a 100 ms sleep plus a
 * looper run, then lets 5 seconds of looper time pass before printing.
 */
package com.mitara.librototal.El_Libro_Total;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app as Android would and prints what its screen shows (README).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {
    @Test
    public void show() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.webViewHome);
        for (int i = 0; i < 50 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        System.out.println("web view: " + shadowOf(web).getLastLoadedUrl());
        print(main.getWindow().getDecorView(), "");
    }

    /**
     * Walks the views depth-first, skipping views that are not shown along with their subtrees.
     * Each line holds the class's simple name, the resource entry name when the id is positive
     * and, for a TextView, its quoted text, and each level adds two spaces of indent.
     */
    static void print(View v, String indent) {
        if (!v.isShown())
            return;
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
