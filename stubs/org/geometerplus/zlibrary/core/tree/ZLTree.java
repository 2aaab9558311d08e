/*
 * Part of the FBReader stand-in: FBReader is an engine that no registry serves, so this folder
 * holds the few of its classes that the app names, computed from the EPUB itself.
 */
package org.geometerplus.zlibrary.core.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ZLTree<T extends ZLTree<T>> {
    public final T Parent;
    private final ArrayList<T> mySubtrees = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected ZLTree(T parent) {
        Parent = parent;
        if (parent != null)
            ((ZLTree<T>) parent).mySubtrees.add((T) this);
    }

    public final boolean hasChildren() {
        return !mySubtrees.isEmpty();
    }

    public final List<T> subtrees() {
        return Collections.unmodifiableList(mySubtrees);
    }
}
