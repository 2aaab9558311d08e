/*
 * Shows a PDF outline as an expandable tree in a recycler view and returns the chosen page to the
 * outline screen when a row is tapped. The constructor copies the supplied entries recursively
 * under the inherited root node, flagging the entry that matches the current one and its
 * ancestors, and then calls the inherited load(). Entries are matched by page number alone, so
 * every entry on the current page counts as current.
 */
package com.mitara.artifex.mupdf.viewer;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.axet.androidlibrary.widgets.TreeListView;
import com.github.axet.androidlibrary.widgets.TreeRecyclerView;
import com.mitara.librototal.El_Libro_Total.R;

import java.util.List;

public class PDFTOCAdapter extends TreeRecyclerView.TreeAdapter<PDFTOCAdapter.PDFTOCHolder> {
    private final OutlineActivity context;
    private final PDFTOCTree current;

    public static class PDFTOCHolder extends TreeRecyclerView.TreeHolder {
        TextView indexTitle;
        TextView indexPage;

        public PDFTOCHolder(View b) {
            super(b);
            indexTitle = b.findViewById(R.id.pdf_index_title);
            indexPage = b.findViewById(R.id.pdf_index_page);
        }
    }

    public PDFTOCAdapter(PDFTOCTree current, OutlineActivity context, List<PDFTOCTree> list) {
        this.current = current;
        this.context = context;
        loadTOC(root, list);
        load();
    }

    /**
     * Recursion lets a match deep in the tree mark its parent expanded; the check after the
     * recursive call then selects that parent and expands the grandparent, so the whole path to
     * the current entry is bold and open. For a match at depth two, the grandchild sets the child
     * expanded, which selects the child and expands the root.
     */
    void loadTOC(TreeListView.TreeNode r, List<PDFTOCTree> list) {
        for (PDFTOCTree t : list) {
            TreeListView.TreeNode n = new TreeListView.TreeNode(r, t);
            r.nodes.add(n);
            if (equals(t, current)) {
                n.selected = true;
                r.expanded = true;
            }
            if (t.hasChildren()) {
                List<PDFTOCTree> subTOC = t.subtrees();
                loadTOC(n, subTOC);
                if (n.expanded) {
                    n.selected = true;
                    r.expanded = true;
                }
            }
        }
    }

    public int getCurrent() {
        // Returns the first adapter position whose page equals the current entry's page, or -1
        // when none matches, for example when current is null.
        for (int i = 0; i < getItemCount(); i++) {
            if (equals((PDFTOCTree) getItem(i).tag, current))
                return i;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PDFTOCAdapter.PDFTOCHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater f = LayoutInflater.from(context);
        View b = f.inflate(R.layout.pdf_toc_item, parent, false);
        return new PDFTOCAdapter.PDFTOCHolder(b);
    }

    @Override
    public void onBindViewHolder(PDFTOCAdapter.PDFTOCHolder holder, int position) {
        TreeListView.TreeNode n = getItem(holder.getAdapterPosition(this));
        final PDFTOCTree t = (PDFTOCTree) n.tag;
        ImageView image = holder.itemView.findViewById(R.id.pdf_expand);
        // Leaves hide the expand arrow with INVISIBLE rather than GONE, so the row keeps the
        // arrow's space.
        if (n.nodes.isEmpty()) {
            image.setVisibility(View.INVISIBLE);
        } else {
            image.setVisibility(View.VISIBLE);
        }
        image.setImageResource(n.expanded ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp);
        if (n.selected) {
            holder.indexTitle.setTypeface(null, Typeface.BOLD);
        } else {
            holder.indexTitle.setTypeface(null, Typeface.NORMAL);
        }
        holder.indexTitle.setText(t.getIndentedText());
        // Page is zero-based; both the label and the returned result add one, so page 0 shows and
        // returns 1.
        holder.indexPage.setText(String.valueOf(t.getReference().Page + 1));
        holder.itemView.setOnClickListener(v -> {
            context.setResult(t.getReference().Page + 1);
            context.finish();
        });
    }

    /**
     * Entries or references that are null never match, so an entry without a reference is never
     * selected.
     */
    boolean equals(PDFTOCTree t1, PDFTOCTree t2) {
        if (t1 == null || t2 == null)
            return false;
        final PDFTOCTree.Reference r1 = t1.getReference();
        final PDFTOCTree.Reference r2 = t2.getReference();
        if (r1 != null && r2 != null) {
            return r1.Page == r2.Page;
        } else {
            return false;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
