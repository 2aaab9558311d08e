/*
 * Represents one outline entry with its title, nesting depth and a reference to a zero-based
 * target page, with parent and child links coming from ZLTree. Display text is indented by five
 * spaces per level, and titles set later are first passed through the whitespace normalizer.
 */
package com.mitara.artifex.mupdf.viewer;

import java.io.Serializable;

import org.geometerplus.zlibrary.core.tree.ZLTree;

public class PDFTOCTree extends ZLTree<PDFTOCTree> implements Serializable {
    public static class Reference {
        public final int Page;

        public Reference(int p) {
            Page = p;
        }
    }

    private final Reference myReference;
    private final int level;
    private String myText;

    protected PDFTOCTree(PDFTOCTree parent, String text, Reference reference, int level) {
        super(parent);
        myText = text;
        myReference = reference;
        this.level = level;
    }

    public final String getIndentedText() {
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < level; ++i) {
            buffer.append("     ");
        }
        buffer.append(myText);
        return buffer.toString();
    }

    public final String getText() {
        return myText;
    }

    // Drops leading and trailing blanks and collapses inner runs of spaces/tabs to a single space
    private static String trim(String text) {
        char[] chars = text.toCharArray();
        int shift = 0;
        int numberOfSpaces = 0;
        char prevChar = ' ';
        boolean modified = false;
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            if (c == ' ' || c == '\t') {
                ++numberOfSpaces;
                prevChar = c;
            } else {
                if (numberOfSpaces > 0) {
                    // A run that starts at index zero is leading blanks, so all of it is dropped.
                    if (numberOfSpaces == i) {
                        shift += numberOfSpaces;
                        modified = true;
                    } else {
                        // An inner run keeps one slot, rewritten as a plain space when it ends in
                        // a tab or has to move left; the rest adds to the shift. Tracing " a\t\tb
                        // " this way gives "a b".
                        --numberOfSpaces;
                        shift += numberOfSpaces;
                        if (shift > 0 || prevChar == '\t') {
                            chars[i - shift - 1] = ' ';
                            modified = true;
                        }
                    }
                    numberOfSpaces = 0;
                }
                if (shift > 0) {
                    chars[i - shift] = chars[i];
                }
            }
        }
        if (numberOfSpaces > 0) {
            shift += numberOfSpaces;
            modified = true;
        }
        // Trailing blanks were counted in the shift and are cut here; when nothing changed the
        // original string comes back untouched.
        return modified ? new String(chars, 0, chars.length - shift) : text;
    }

    public final void setText(String text) {
        myText = (text != null) ? trim(text) : null;
    }

    public Reference getReference() {
        return myReference;
    }
}
