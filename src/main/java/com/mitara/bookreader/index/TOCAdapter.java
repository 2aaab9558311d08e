/*
 * Shows the book's table of contents as an expandable tree in the index panel, with the reader's
 * current entry and its ancestors shown bold and opened. The constructor records the current
 * entry, reads the theme, builds the nodes recursively from the top-level subtrees and then calls
 * load(). Both loadTOC and getCurrent match entries by paragraph index through equals. Tapping a
 * leaf moves the reader to it and hides the panel.
 */
package com.mitara.bookreader.index;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.axet.androidlibrary.widgets.TreeListView;
import com.github.axet.androidlibrary.widgets.TreeRecyclerView;
import com.mitara.bookreader.app.BookApplication;
import com.mitara.bookreader.fragments.ReaderFragment;
import com.mitara.bookreader.widgets.FBReaderView;
import com.mitara.librototal.El_Libro_Total.R;

import java.util.List;

import org.geometerplus.fbreader.bookmodel.TOCTree;

public class TOCAdapter extends TreeRecyclerView.TreeAdapter<TOCAdapter.TOCHolder> {
    /**
     * Read once at construction. When it is null, no entry is selected and getCurrent returns -1.
     */
    private final TOCTree current;
    private final FBReaderView fb;
    private final Context context;
    private final View indexView;
    private final ReaderFragment readerFragment;
    private boolean themeIsBlack;

    public static class TOCHolder extends TreeRecyclerView.TreeHolder {
        TextView indexTitle;

        public TOCHolder(View itemView) {
            super(itemView);
            indexTitle = itemView.findViewById(R.id.index_title);
        }
    }

    public TOCAdapter(FBReaderView fb, View indexView, ReaderFragment readerFragment) {
        this.current = fb.app.getCurrentTOCElement();
        this.fb = fb;
        this.context = fb.getContext();
        this.indexView = indexView;
        this.readerFragment = readerFragment;
        checkTheme();
        loadTOC(root, fb.app.Model.TOCTree.subtrees());
        load();
    }

    public void checkTheme() {
        String theme = PreferenceManager.getDefaultSharedPreferences(context).getString(BookApplication.PREFERENCE_THEME, "");
        if (theme.length() <= 0)
            theme = context.getString(R.string.Theme_White);
        themeIsBlack = !theme.equals(context.getString(R.string.Theme_Cream)) && !theme.equals(context.getString(R.string.Theme_White));
    }

    void loadTOC(TreeListView.TreeNode parent, List<TOCTree> list) {
        for (TOCTree c : list) {
            TreeListView.TreeNode n = new TreeListView.TreeNode(parent, c);
            parent.nodes.add(n);
            if (equals(c, current)) {
                n.selected = true;
                parent.expanded = true;
            }
            if (c.hasChildren()) {
                loadTOC(n, c.subtrees());
                // In this method, expanded is set on a node only when a descendant matched, so the
                // mark climbs one level per return. For example, with the reader in 1.2, loading
                // 1.2 selects it and opens 1; back at the top level, 1 is then selected and the
                // root is opened.
                if (n.expanded) {
                    n.selected = true;
                    parent.expanded = true;
                }
            }
        }
    }

    /**
     * Returns the index of the first row whose entry has the current paragraph, or -1 if none
     * does. Only rows present in the items list are searched.
     */
    public int getCurrent() {
        for (int i = 0; i < getItemCount(); i++) {
            TreeListView.TreeNode n = getItem(i);
            TOCTree c = (TOCTree) n.tag;
            if (equals(c, current))
                return i;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TOCHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toc_item, null);
        return new TOCHolder(view);
    }

    @Override
    public void onBindViewHolder(TOCHolder holder, int position) {
        TreeListView.TreeNode n = getItem(holder.getAdapterPosition(this));
        TOCTree c = (TOCTree) n.tag;
        ImageView e = holder.itemView.findViewById(R.id.expand);
        // INVISIBLE keeps the arrow's space on leaf rows, so their titles line up with those of
        // parent rows.
        if (n.nodes.isEmpty()) {
            e.setVisibility(View.INVISIBLE);
        } else {
            e.setVisibility(View.VISIBLE);
        }
        int icon;
        // Picks one of four icons: the less arrow for an open node and the more arrow for a closed
        // one, each in white on a black theme and in black otherwise.
        if (n.expanded)
            if (themeIsBlack)
                icon = R.drawable.ic_expand_less_white_24dp;
            else
                icon = R.drawable.ic_expand_less_black_24dp;
        else if (themeIsBlack)
            icon = R.drawable.ic_expand_more_white_24dp;
        else
            icon = R.drawable.ic_expand_more_black_24dp;
        e.setImageResource(icon);

        if (n.selected)
            holder.indexTitle.setTypeface(null, Typeface.BOLD);
        else
            holder.indexTitle.setTypeface(null, Typeface.NORMAL);
        holder.indexTitle.setText(c.getText());

        holder.itemView.setOnClickListener(v -> {
            TreeListView.TreeNode n1 = getItem(holder.getAdapterPosition(this));
            TOCTree c1 = (TOCTree) n1.tag;
            // Entries with children do not move the reader; only leaves do.
            if (c1.hasChildren())
                return;
            readerFragment.updateToolbar();
            fb.gotoPosition(c1.getReference());
            fb.navigationListener.update();
            new Handler().postDelayed(() -> indexView.setVisibility(View.GONE), 100);
        });
        int color;
        if (themeIsBlack)
            color = context.getResources().getColor(R.color.white);
        else
            color = context.getResources().getColor(R.color.colorPrimary);
        holder.indexTitle.setTextColor(color);
    }

    /**
     * Equal only when both entries and both references are non-null and the paragraph indexes
     * match. Distinct entries that start at the same paragraph therefore all match the current
     * one.
     */
    boolean equals(TOCTree c, TOCTree c2) {
        if (c == null || c2 == null)
            return false;
        TOCTree.Reference r = c.getReference();
        TOCTree.Reference r2 = c2.getReference();
        if (r == null || r2 == null)
            return false;
        return r.ParagraphIndex == r2.ParagraphIndex;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the row list changes.
        return position;
    }

}
