/*
 * Opens one stored book, chosen by the uri argument, and shows it in an FBReaderView. onCreate
 * finds the book in Storage and reads it, so it must run before onCreateView, which builds the
 * view in the preferred mode and loads the book. onPause writes the shown position and the reading
 * time back to Storage, and onDestroy closes the book opened in onCreate. The index overlay, the
 * back key, the volume keys and the activity's search box all act on the one FBReaderView kept in
 * fb.
 */
package com.mitara.bookreader.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mitara.bookreader.app.BookApplication;
import com.mitara.bookreader.app.Storage;
import com.mitara.bookreader.index.FragmentAdapter;
import com.mitara.bookreader.widgets.FBReaderView;
import com.mitara.librototal.El_Libro_Total.MainActivity;
import com.mitara.librototal.El_Libro_Total.R;

/**
 * The EPUB reader: shows a stored book in an FBReaderView at its saved position, and saves the
 * position and the time it was read when it leaves.
 */
public class ReaderFragment extends Fragment implements MainActivity.SearchListener, MainActivity.OnBackPressed {
    public static final String TAG = "ReaderFragment";
    /**
     * Argument key under which newInstance stores the book's uri and onCreate reads it back.
     */
    public static final String URI = "uri";

    Storage storage;
    Storage.Book book;
    Storage.FBook fbook;
    FBReaderView fb;
    View index;
    TabLayoutMediator tabs;

    public static ReaderFragment newInstance(Uri uri) {
        ReaderFragment fragment = new ReaderFragment();
        Bundle args = new Bundle();
        // The uri goes into the arguments rather than a field, so it is still there when the
        // system creates the fragment again.
        args.putParcelable(URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        storage = new Storage(getContext());
        Uri uri = getArguments().getParcelable(URI);
        // Every stored book is compared with the uri; if several match, the last one in the list
        // is used.
        for (Storage.Book b : storage.list()) {
            if (b.url.equals(uri))
                book = b;
        }
        // Opened once per fragment and closed in onDestroy, so each new view made in onCreateView
        // loads this same opened book.
        fbook = storage.read(book);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reader, container, false);
        fb = v.findViewById(R.id.main_view);
        index = v.findViewById(R.id.index_tab_view);
        // Only the exact name of CONTINUOUS selects the continuous mode; an empty or any other
        // stored value falls back to PAGING.
        String mode = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(BookApplication.PREFERENCE_VIEW_MODE, "");
        fb.setWidget(mode.equals(FBReaderView.Widgets.CONTINUOUS.toString()) ? FBReaderView.Widgets.CONTINUOUS : FBReaderView.Widgets.PAGING);
        // loadBook also moves the view to the position saved in the book's info.
        fb.loadBook(fbook);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity, so the title and settings are applied again each
        // time the reader comes to the front.
        updateToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // In continuous mode this is the first visible paragraph; in paging mode it is the start
        // of the shown page. lecBita gets the time in milliseconds since the epoch.
        book.info.position = fb.getPosition();
        book.info.lecBita = System.currentTimeMillis();
        storage.save(book, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity main = (MainActivity) getActivity();
        // Clears the title and subtitle that updateToolbar set, so they do not remain once the
        // reader's view is gone.
        main.toolbar.setTitle("");
        main.toolbar.setSubtitle(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the read in onCreate; the book stays open for as long as the fragment exists,
        // across view rebuilds.
        fbook.close();
    }

    public void updateToolbar() {
        MainActivity main = (MainActivity) getActivity();
        // There is no activity while the fragment is detached, so nothing is updated then.
        if (main == null)
            return;
        main.libraryEnable = false;
        main.toolbar.setTitle(book.info.title);
        main.toolbar.setSubtitle(book.info.authors);
        main.toolbar.setVisibility(View.VISIBLE);
        main.toolbarView.setVisibility(View.VISIBLE);
        if (main.areaLtotalMark != null)
            main.areaLtotalMark.setVisibility(View.GONE);
        main.setToolbarSetting();
        // Makes the activity build its options menu again, taking the settings above into account.
        main.invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_toc) {
            showIndexView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the index with its contents and bookmarks pages, made again for the shown position.
     */
    public void showIndexView() {
        ViewPager2 pager = index.findViewById(R.id.index_view_pager);
        // Each call creates a new mediator, so the previous one is detached first; this keeps a
        // single mediator linking the tabs to the pager.
        if (tabs != null)
            tabs.detach();
        // A fresh adapter is made on every opening, so the pages are built from the book's current
        // state in fb.
        pager.setAdapter(new FragmentAdapter(requireActivity(), fb, index, this));
        // Tab 0 is the table of contents, and every other position is labelled as bookmarks.
        tabs = new TabLayoutMediator(index.findViewById(R.id.index_tab_layout), pager, (tab, position) -> tab.setText(position == 0 ? R.string.book_toc : R.string.bookmarks));
        tabs.attach();
        index.setVisibility(View.VISIBLE);
    }

    public boolean indexViewIsShown() {
        // index is null until onCreateView has run, so this reports false before that.
        return index != null && index.getVisibility() == View.VISIBLE;
    }

    public void hideIndexView() {
        index.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // A back press closes the index first. The return value tells the activity whether the
        // press was used here.
        if (indexViewIsShown()) {
            hideIndexView();
            return true;
        }
        return false;
    }

    /**
     * The volume keys turn the pages: down forward, up back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            fb.pageForward();
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            fb.pageBack();
        else
            return false;
        // The key counts as used even when no page turns, for example at the end of the book.
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Matches onKeyDown: releasing either volume key is reported as handled as well.
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
    }

    @Override
    public String getHint() {
        return getString(R.string.search_book);
    }

    @Override
    public void search(String text) {
        // fb.search already starts again from the beginning of the book, so false means the text
        // does not appear anywhere.
        if (!fb.search(text))
            Toast.makeText(getContext(), R.string.text_not_found, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void searchClose() {
        // Drops the highlight of the last hit and redraws the text.
        fb.searchClose();
    }
}
