package com.mitara.bookreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mitara.bookreader.app.Storage;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.options.Config;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * Shows an opened book's text, a page at a time or as one scroll.
 */
public class FBReaderView extends FrameLayout {
    public enum Widgets {
        PAGING, CONTINUOUS
    }

    public interface NavigationListener {
        void update();
    }

    /**
     * A position given by the start and end of a marked passage; it points at the start.
     */
    public static class ZLTextIndexPosition extends ZLTextPosition {
        public final ZLTextPosition start;
        public final ZLTextPosition end;

        public ZLTextIndexPosition(ZLTextPosition start, ZLTextPosition end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public int getParagraphIndex() {
            return start.getParagraphIndex();
        }

        @Override
        public int getElementIndex() {
            return start.getElementIndex();
        }

        @Override
        public int getCharIndex() {
            return start.getCharIndex();
        }
    }

    public Storage.FBook book;
    public FBReaderApp app = new FBReaderApp();
    public Config config = new Config();
    public Widgets widget = Widgets.PAGING;
    public NavigationListener navigationListener = () -> {
    };

    public FBReaderView(Context context) {
        super(context);
    }

    public FBReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidget(Widgets w) {
        widget = w;
    }

    public void loadBook(Storage.FBook fbook) {
        book = fbook;
    }

    public void gotoPosition(ZLTextPosition position) {
    }

    public void gotoPosition(TOCTree.Reference reference) {
    }
}
