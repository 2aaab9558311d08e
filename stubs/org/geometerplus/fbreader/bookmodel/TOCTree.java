/*
 * Part of the FBReader stand-in: FBReader is an engine that no registry serves, so this folder
 * holds the few of its classes that the app names, computed from the EPUB itself.
 */
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.zlibrary.core.tree.ZLTree;

/**
 * A contents entry: its text and the paragraph where it starts.
 */
public class TOCTree extends ZLTree<TOCTree> {
    public static class Reference {
        public final int ParagraphIndex;

        public Reference(int paragraphIndex) {
            ParagraphIndex = paragraphIndex;
        }
    }

    private final String myText;
    private final Reference myReference;

    public TOCTree(TOCTree parent, String text, Reference reference) {
        super(parent);
        myText = text;
        myReference = reference;
    }

    public String getText() {
        return myText;
    }

    public Reference getReference() {
        return myReference;
    }
}
