package com.mitara.bookreader.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.mitara.librototal.El_Libro_Total.MainActivity;

/**
 * The EPUB reader: shows a stored book in an FBReaderView.
 */
public class ReaderFragment extends Fragment implements MainActivity.SearchListener, MainActivity.OnBackPressed {
    public static final String TAG = "ReaderFragment";
    public static final String URI = "uri";

    public static ReaderFragment newInstance(Uri uri) {
        ReaderFragment fragment = new ReaderFragment();
        Bundle args = new Bundle();
        args.putParcelable(URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    public void updateToolbar() {
    }

    public boolean indexViewIsShown() {
        return false;
    }

    public void hideIndexView() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public String getHint() {
        return "";
    }

    @Override
    public void search(String text) {
    }

    @Override
    public void searchClose() {
    }
}
