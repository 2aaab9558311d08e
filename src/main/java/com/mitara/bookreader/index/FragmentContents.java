package com.mitara.bookreader.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.axet.androidlibrary.widgets.TreeRecyclerView;
import com.mitara.bookreader.fragments.ReaderFragment;
import com.mitara.bookreader.widgets.FBReaderView;
import com.mitara.librototal.El_Libro_Total.R;

/**
 * Table-of-contents page of the index panel. The reader view, the panel and the reader fragment
 * come through the constructor, or from the activity when the fragment manager restores the page,
 * and are passed on to TOCAdapter.
 */
public class FragmentContents extends Fragment {
    private FBReaderView fb;
    private View indexView;
    private ReaderFragment readerFragment;

    public FragmentContents() {
        // The fragment manager restores the page through this constructor.
    }

    public FragmentContents(FBReaderView fb, View indexView, ReaderFragment readerFragment) {
        this.fb = fb;
        this.indexView = indexView;
        this.readerFragment = readerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself. The
        // container only supplies layout params.
        return inflater.inflate(R.layout.book_index_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (readerFragment == null) { // restored: the reader is the activity's
            readerFragment = (ReaderFragment) getParentFragmentManager().findFragmentByTag(ReaderFragment.TAG);
            fb = requireActivity().findViewById(R.id.main_view);
            indexView = requireActivity().findViewById(R.id.index_tab_view);
        }

        // A new adapter is built every time the view is created, so the current chapter is read
        // again at that point.
        TOCAdapter tocAdapter = new TOCAdapter(fb, indexView, readerFragment);

        TreeRecyclerView toc = view.findViewById(R.id.book_index_recycler_view);
        toc.setLayoutManager(new LinearLayoutManager(getContext()));
        toc.setAdapter(tocAdapter);
    }
}
