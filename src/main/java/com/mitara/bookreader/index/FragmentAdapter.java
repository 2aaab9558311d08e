/*
 * Supplies the two pages of the index panel's pager. Position 0 is the table of contents, and
 * position 1 is the bookmark list, or an empty Fragment when the book has no bookmarks. Both pages
 * receive the same reader view, panel view and reader fragment.
 */
package com.mitara.bookreader.index;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.mitara.bookreader.app.Storage;
import com.mitara.bookreader.fragments.ReaderFragment;
import com.mitara.bookreader.widgets.FBReaderView;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStateAdapter {
    private final FBReaderView fb;
    private final View indexView;
    /**
     * Holds every page this adapter has created, in creation order; entries are appended and never
     * removed.
     */
    private final List<Fragment> fragments;
    private final ReaderFragment readerFragment;

    public FragmentAdapter(@NonNull FragmentActivity fragmentActivity, FBReaderView fb, View indexView, ReaderFragment readerFragment) {
        super(fragmentActivity);
        this.fb = fb;
        this.indexView = indexView;
        fragments = new ArrayList<>();
        this.readerFragment = readerFragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            fragments.add(new FragmentContents(fb, indexView, readerFragment));
        }

        if (position == 1) {
            ArrayList<Storage.Bookmark> bookmarks = fb.book.info.bookmarks;
            // A null or empty bookmark list gives a blank page, so BMAdapter is only built from
            // here when there is at least one bookmark.
            if (bookmarks != null && bookmarks.size() > 0) {
                fragments.add(new FragmentBookMarks(fb, indexView, readerFragment));
            } else {
                fragments.add(new Fragment());
            }
        }

        // The page just made is the last one added, whichever page the pager asks for first.
        return fragments.get(fragments.size() - 1);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
