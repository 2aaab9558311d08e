/*
 * Shows the book's bookmarks as a flat, one-level list in the index panel and moves the reader to
 * a bookmark when its row is tapped. The constructor reads the theme, adds one child of root per
 * bookmark and then calls load(), so the tree is filled before the inherited items list is read by
 * getItemCount and getItem. Each row shows the text of the Bookmark stored as its node's tag,
 * coloured by the theme flag.
 */
package com.mitara.bookreader.index;

import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.axet.androidlibrary.widgets.TreeListView;
import com.github.axet.androidlibrary.widgets.TreeRecyclerView;
import com.mitara.bookreader.app.BookApplication;
import com.mitara.bookreader.app.Storage;
import com.mitara.bookreader.fragments.ReaderFragment;
import com.mitara.bookreader.widgets.FBReaderView;
import com.mitara.librototal.El_Libro_Total.R;

import java.util.List;

public class BMAdapter extends TreeRecyclerView.TreeAdapter<BMAdapter.BMHolder> {
    private final FBReaderView fb;
    private final View indexView;
    private final ReaderFragment readerFragment;
    /**
     * True for any saved theme other than Cream or White, and selects white text instead of the
     * primary colour. It is set only by checkTheme, so rows bound earlier keep their old colour
     * until they are bound again.
     */
    private boolean themeIsBlack;

    public static class BMHolder extends TreeRecyclerView.TreeHolder {
        TextView text;

        public BMHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.bmk_text);
        }
    }

    public BMAdapter(FBReaderView fb, View indexView, ReaderFragment readerFragment) {
        this.fb = fb;
        this.indexView = indexView;
        this.readerFragment = readerFragment;
        checkTheme();
        loadBM(root, fb.book.info.bookmarks);
        load();
    }

    public void checkTheme() {
        String theme = PreferenceManager.getDefaultSharedPreferences(fb.getContext()).getString(BookApplication.PREFERENCE_THEME, "");
        // An unset preference reads as the empty string and counts as White, so a fresh install
        // gives themeIsBlack false.
        if (theme.length() <= 0)
            theme = fb.getContext().getString(R.string.Theme_White);
        themeIsBlack = !theme.equals(fb.getContext().getString(R.string.Theme_Cream)) && !theme.equals(fb.getContext().getString(R.string.Theme_White));
    }

    /**
     * Rows follow the list order, one per bookmark. A null list throws on iteration, and an empty
     * list leaves root with no children.
     */
    void loadBM(TreeListView.TreeNode parent, List<Storage.Bookmark> list) {
        for (Storage.Bookmark c : list) {
            TreeListView.TreeNode n = new TreeListView.TreeNode(parent, c);
            parent.nodes.add(n);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BMHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(fb.getContext());
        View view = inflater.inflate(R.layout.bm_item, null);
        return new BMHolder(view);
    }

    @Override
    public void onBindViewHolder(BMHolder holder, int position) {
        TreeListView.TreeNode n = getItem(holder.getAdapterPosition(this));
        Storage.Bookmark b = (Storage.Bookmark) n.tag;
        if (n.selected)
            holder.text.setTypeface(null, Typeface.BOLD);
        else
            holder.text.setTypeface(null, Typeface.NORMAL);
        holder.text.setText(b.text);

        holder.itemView.setOnClickListener(v -> {
            // The position is read again when the row is clicked instead of being captured at bind
            // time, so the click uses the bookmark at that row now.
            TreeListView.TreeNode n1 = getItem(holder.getAdapterPosition(this));
            Storage.Bookmark b1 = (Storage.Bookmark) n1.tag;
            readerFragment.updateToolbar();
            fb.gotoPosition(new FBReaderView.ZLTextIndexPosition(b1.start, b1.end));
            fb.navigationListener.update();
            // The panel is hidden 100 ms later rather than at once, through a Handler on the
            // looper of the thread that set up the listener.
            new Handler().postDelayed(() -> indexView.setVisibility(View.GONE), 100);
        });

        int color;
        if (themeIsBlack)
            color = fb.getContext().getResources().getColor(R.color.white);
        else
            color = fb.getContext().getResources().getColor(R.color.colorPrimary);
        holder.text.setTextColor(color);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a bookmark when the list changes.
        return position;
    }

}
