/*
 * Stores and reads string values by key in one app-private shared preferences file named "eDesk",
 * so a value written under a key is what read later returns.
 */
package com.mitara.librototal.syc;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyValue {
    private Context context;

    public KeyValue(Context context) {
        this.context = context;
    }

    // To write a key value pair
    public void write(String key, String value) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("eDesk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply saves in the background, so the new value is visible to later reads at once but
        // may not yet be on disk.
        editor.apply();
    }

    // To read the value of key-value pair
    public String read(String key) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("eDesk", Context.MODE_PRIVATE);
        // Returns null for a key that was never written.
        return sharedPreferences.getString(key, null);
    }
}
