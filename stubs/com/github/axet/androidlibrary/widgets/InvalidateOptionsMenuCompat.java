/*
 * Stand-in for InvalidateOptionsMenuCompat of com.github.axet.androidlibrary, which no registry
 * serves: gives a fragment a runnable that rebuilds its activity's options menu.
 */
package com.github.axet.androidlibrary.widgets;

import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;

public class InvalidateOptionsMenuCompat {
    public static Runnable onCreateOptionsMenu(Fragment fragment, Menu menu, MenuInflater inflater) {
        return () -> {
            if (fragment.getActivity() != null)
                fragment.getActivity().invalidateOptionsMenu();
        };
    }
}
