package com.mitara.librototal.syc;

import android.app.Activity;
import android.content.Intent;

/**
 * Offers a text to the other apps that take one.
 */
public class Sharing {
    private final Activity activity;

    public Sharing(Activity activity) {
        this.activity = activity;
    }

    public void share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
    }
}
