/*
 * Part of the FBReader stand-in: FBReader is an engine that no registry serves, so this folder
 * holds the few of its classes that the app names, computed from the EPUB itself.
 */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.options.ImageOptions;
import org.geometerplus.fbreader.fbreader.options.MiscOptions;

/**
 * The reader's state: its options and the open book's model.
 */
public class FBReaderApp {
    public final MiscOptions MiscOptions = new MiscOptions();
    public final ImageOptions ImageOptions = new ImageOptions();
    public BookModel Model = new BookModel();

    public TOCTree getCurrentTOCElement() {
        return null;
    }
}
