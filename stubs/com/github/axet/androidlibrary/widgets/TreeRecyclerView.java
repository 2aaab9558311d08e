/*
 * Stand-in for TreeRecyclerView of com.github.axet.androidlibrary, which no registry serves: a
 * RecyclerView whose rows are the expanded nodes of a tree; a tap on a parent row opens or closes
 * it.
 */
package com.github.axet.androidlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TreeRecyclerView extends RecyclerView {
    public TreeRecyclerView(Context context) {
        super(context);
    }

    public TreeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class TreeHolder extends RecyclerView.ViewHolder {
        public TreeHolder(View itemView) {
            super(itemView);
        }

        public int getAdapterPosition(TreeAdapter<?> adapter) {
            return getAdapterPosition();
        }
    }

    public abstract static class TreeAdapter<T extends TreeHolder> extends RecyclerView.Adapter<T> {
        public TreeListView.TreeNode root = new TreeListView.TreeNode();
        public ArrayList<TreeListView.TreeNode> items = new ArrayList<>();

        public TreeAdapter() {
            root.expanded = true;
        }

        /**
         * Rebuilds the rows from the tree: every node whose parents are all expanded.
         */
        public void load() {
            items.clear();
            add(root);
            notifyDataSetChanged();
        }

        void add(TreeListView.TreeNode parent) {
            if (!parent.expanded)
                return;
            for (TreeListView.TreeNode n : parent.nodes) {
                items.add(n);
                add(n);
            }
        }

        public TreeListView.TreeNode getItem(int position) {
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(T holder, int position, java.util.List<Object> payloads) {
            onBindViewHolder(holder, position);
            holder.itemView.setPaddingRelative((int) (getItem(position).level() * 24 * holder.itemView.getResources().getDisplayMetrics().density), 0, 0, 0); // nesting
            final View.OnClickListener own = getClickListener(holder.itemView);
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos < 0)
                    return;
                if (own != null)
                    own.onClick(v); // before load(), which leaves the rows without adapter positions
                TreeListView.TreeNode n = getItem(pos);
                if (!n.nodes.isEmpty()) {
                    n.expanded = !n.expanded;
                    load();
                }
            });
        }

        /**
         * The row's own click listener, which the subclass set while binding.
         */
        static View.OnClickListener getClickListener(View v) {
            try {
                java.lang.reflect.Method m = View.class.getDeclaredMethod("getListenerInfo");
                m.setAccessible(true);
                Object info = m.invoke(v);
                java.lang.reflect.Field f = info.getClass().getDeclaredField("mOnClickListener");
                f.setAccessible(true);
                return (View.OnClickListener) f.get(info);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
