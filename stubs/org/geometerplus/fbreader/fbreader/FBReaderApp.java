/*
 * Part of the FBReader stand-in: FBReader is an engine that no registry serves, so this folder
 * holds the few of its classes that the app names, computed from the EPUB itself.
 */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.options.ImageOptions;
import org.geometerplus.fbreader.fbreader.options.MiscOptions;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * The reader's state: its options, the open book's model and the position its view shows.
 */
public class FBReaderApp {
    public final MiscOptions MiscOptions = new MiscOptions();
    public final ImageOptions ImageOptions = new ImageOptions();
    public BookModel Model = new BookModel();
    public ZLTextPosition Position;

    /**
     * The contents entry that the shown position is in: the last one starting at or before it.
     */
    public TOCTree getCurrentTOCElement() {
        return Position == null ? null : find(Model.TOCTree, null);
    }

    TOCTree find(TOCTree tree, TOCTree best) {
        for (TOCTree t : tree.subtrees()) {
            TOCTree.Reference r = t.getReference();
            if (r != null && r.ParagraphIndex <= Position.getParagraphIndex() && (best == null || r.ParagraphIndex >= best.getReference().ParagraphIndex))
                best = t;
            best = find(t, best);
        }
        return best;
    }
}
