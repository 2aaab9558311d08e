/*
 * Stand-in for TreeListView of com.github.axet.androidlibrary, which no registry serves: only its
 * tree node, which TreeRecyclerView shows.
 */
package com.github.axet.androidlibrary.widgets;

import java.util.ArrayList;

public class TreeListView {
    public static class TreeNode {
        public TreeNode parent;
        public Object tag;
        public boolean expanded;
        public boolean selected;
        public ArrayList<TreeNode> nodes = new ArrayList<>();

        public TreeNode() {
        }

        public TreeNode(TreeNode parent, Object tag) {
            this.parent = parent;
            this.tag = tag;
        }

        public int level() {
            int l = 0;
            for (TreeNode p = parent; p != null && p.parent != null; p = p.parent)
                l++;
            return l;
        }
    }
}
