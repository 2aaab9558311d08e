/*
 * Part of the FBReader stand-in: FBReader is an engine that no registry serves, so this folder
 * holds the few of its classes that the app names, computed from the EPUB itself.
 */
package org.geometerplus.fbreader.bookmodel;

/**
 * An opened book: its contents tree.
 */
public class BookModel {
    public final TOCTree TOCTree = new TOCTree(null, null, null);
}
