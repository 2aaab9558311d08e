/*
 * Holds a BookModel in app and a start position, and shows the text from that position in one of
 * two ways. In PAGING mode, build turns the paragraphs from start into one spanned text for a
 * single TextView and fills map, so that offsets in the layout can be turned back into book
 * positions. pageAfter finds the next page's start from the shown layout, and pageBefore finds the
 * previous page's start by laying out the preceding text with a StaticLayout. The back and ahead
 * stacks make pages that were already visited start at the same places again. In CONTINUOUS mode a
 * RecyclerView shows one paragraph per row, and the position is the first visible row. A search
 * hit stored in found is highlighted by build in both modes.
 */
package com.mitara.bookreader.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitara.bookreader.activities.ImageViewActivity;
import com.mitara.bookreader.app.Storage;
import com.mitara.librototal.El_Libro_Total.MainActivity;
import com.mitara.librototal.offline.utils.BitmapUtils;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ImageOptions;
import org.geometerplus.fbreader.fbreader.options.MiscOptions;
import org.geometerplus.zlibrary.core.options.Config;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows an opened book's text, a page at a time or as one scroll, with its pictures. A tap on a
 * page's side edge turns the page, a tap on a picture opens it, and a long press on a word sends
 * it to the dictionary.
 */
public class FBReaderView extends FrameLayout {
    /**
     * Also limits how far back pageBefore reaches: it collects earlier paragraphs until at least
     * this many characters come before the shown start.
     */
    public static final int PAGE_CHARS = 5000; // more text than a page holds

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
        /**
         * Kept with the passage, but every position method answers with start only.
         */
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
    /**
     * The default update copies the current position into app.Position.
     */
    public NavigationListener navigationListener = () -> app.Position = getPosition();

    final TextView page;
    final RecyclerView list;
    final GestureDetector gestures;
    ZLTextPosition start = new ZLTextFixedPosition(0, 0, 0); // where the shown text starts
    /**
     * pageBack pops from here, so turning back returns exactly to the starts the earlier pages
     * had.
     */
    final ArrayList<ZLTextPosition> back = new ArrayList<>(); // starts of the pages turned forward
    final ArrayList<ZLTextPosition> ahead = new ArrayList<>(); // and of those turned back
    /**
     * Refilled by each paging show and read by pageAfter to turn line offsets into book positions.
     */
    final ArrayList<int[]> map = new ArrayList<>(); // the page's {text offset, paragraph, offset in it}
    /**
     * Set by search, cleared by searchClose and read by build for the highlight; null while there
     * is no hit.
     */
    int[] found; // the last search hit: {paragraph, offset, length}

    public FBReaderView(Context context) {
        this(context, null);
    }

    public FBReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        page = text();
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView t = text();
                // Each row is as wide as the list and as tall as its paragraph's text.
                t.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(t) {
                };
            }

            // Builds from (position, 0) to (position + 1, 0) with no character limit. The loop in
            // build ends at paragraph position + 1 because 0 < 0 fails, so each row holds exactly
            // one whole paragraph and its line end.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(build(position, 0, position + 1, 0, Integer.MAX_VALUE, null));
            }

            @Override
            public int getItemCount() {
                return app.Model.Paragraphs.size();
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling updates start as well as app.Position, so a mode switch or a save uses
                // the place scrolled to.
                app.Position = start = getPosition();
            }
        });
        addView(page);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPress(e);
            }
        });
    }

    TextView text() {
        TextView t = new TextView(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setTextSize(18);
        t.setTextColor(Color.BLACK);
        t.setIncludeFontPadding(false); // lines of one height and, below, breaks as StaticLayout makes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            t.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            t.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
        return t;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev); // taps and long presses; the scroll still gets every event
        super.dispatchTouchEvent(ev);
        // Always returning true keeps the later events of a gesture coming to this view, even when
        // no child takes the initial down event.
        return true;
    }

    public void setWidget(Widgets w) {
        // Read before the mode changes, because getPosition answers differently in each mode.
        start = getPosition();
        widget = w;
        removeAllViews();
        addView(w == Widgets.PAGING ? page : list);
        show();
    }

    public void loadBook(Storage.FBook fbook) {
        book = fbook;
        app.Model = new BookModel(fbook.epub);
        // A book with no saved position opens at its beginning.
        gotoPosition(fbook.info.position != null ? fbook.info.position : new ZLTextFixedPosition(0, 0, 0));
    }

    public void gotoPosition(ZLTextPosition position) {
        // The stored page starts belong to the old reading place, so both stacks are emptied.
        back.clear();
        ahead.clear();
        int n = app.Model.Paragraphs.size();
        // The paragraph index is clamped to the book, while element and char are kept as given.
        // Example: paragraph 120 in a 100-paragraph book becomes 99, and with no paragraphs at
        // all, min gives -1 and max raises it to 0.
        start = new ZLTextFixedPosition(Math.max(0, Math.min(position.getParagraphIndex(), n - 1)), position.getElementIndex(), position.getCharIndex());
        show();
    }

    public void gotoPosition(TOCTree.Reference reference) {
        // A table of contents entry opens at the first character of its paragraph.
        gotoPosition(new ZLTextFixedPosition(reference.ParagraphIndex, 0, 0));
    }

    /**
     * Where the shown text starts.
     */
    public ZLTextPosition getPosition() {
        // Continuous mode reports the first visible row at element 0, char 0. When no row is shown
        // yet the index is -1, and start is returned instead, which is also the answer in paging
        // mode.
        int p = widget == Widgets.CONTINUOUS ? ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() : -1;
        return p >= 0 ? new ZLTextFixedPosition(p, 0, 0) : start;
    }

    void show() {
        // app.Position is kept equal to start every time the text is shown.
        app.Position = start;
        if (app.Model.Paragraphs.isEmpty()) {
            page.setText("");
        } else if (widget == Widgets.PAGING) {
            map.clear();
            // Builds more text than fits on the screen; pageAfter later finds where the last whole
            // visible line ends.
            page.setText(build(start.getParagraphIndex(), app.Model.getOffset(start), app.Model.Paragraphs.size(), 0, PAGE_CHARS, map));
        } else {
            // Binding every row again makes a changed highlight appear, and the scroll then puts
            // start's paragraph at the top.
            list.getAdapter().notifyDataSetChanged();
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(start.getParagraphIndex(), 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so that show runs after layout, once picture can read the new size of the page.
        post(this::show); // pictures fit the new size
    }

    /**
     * The text of the paragraphs from (p, off) until (endP, endOff) or max chars, a paragraph a
     * line, pictures as ImageSpans; map gets where each paragraph starts in it.
     */
    SpannableStringBuilder build(int p, int off, int endP, int endOff, int max, ArrayList<int[]> map) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Stops at the end of the book, at (endP, endOff), or once max is reached. The max check
        // happens only before each paragraph, so the last paragraph can carry the text past max.
        // Only the first paragraph begins at off; every later one begins at 0.
        for (; p < app.Model.Paragraphs.size() && (p < endP || p == endP && off < endOff) && sb.length() < max; p++, off = 0) {
            BookModel.Paragraph par = app.Model.Paragraphs.get(p);
            int end = p == endP ? endOff : par.text.length(), s = sb.length();
            if (map != null)
                map.add(new int[]{s, p, off});
            sb.append(par.text, off, end);
            // The picture is drawn in place of the piece's first character, and only when at least
            // one character was appended.
            if (par.image != null && off < end)
                sb.setSpan(new ImageSpan(picture(par.image)), s, s + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The highlight is added only when the whole hit lies in the appended piece, and it is
            // shifted into sb. Example: s = 100, off = 40, a hit at 50 of length 5 covers 110 to
            // 115.
            if (found != null && found[0] == p && found[1] >= off && found[1] + found[2] <= end)
                sb.setSpan(new BackgroundColorSpan(Color.YELLOW), s + found[1] - off, s + found[1] - off + found[2], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Every paragraph ends in a line break, which map's offsets also count.
            sb.append('\n');
        }
        return sb;
    }

    BitmapDrawable picture(byte[] data) {
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        BitmapDrawable d = new BitmapDrawable(getResources(), bm);
        // Pictures fit the page's text width and nine tenths of its height, and they are never
        // enlarged. Before layout the sizes are 0, so f stays 1 and the natural size is used.
        // Example: 1000x500 into w = 500 and h = 900 gives f = 0.5, so 500x250.
        int w = page.getWidth() - page.getTotalPaddingLeft() - page.getTotalPaddingRight();
        int h = (page.getHeight() - page.getTotalPaddingTop() - page.getTotalPaddingBottom()) * 9 / 10;
        float f = w <= 0 || h <= 0 ? 1 : Math.min(1, Math.min(w / (float) bm.getWidth(), h / (float) bm.getHeight()));
        d.setBounds(0, 0, Math.max(1, (int) (bm.getWidth() * f)), Math.max(1, (int) (bm.getHeight() * f)));
        return d;
    }

    /**
     * The position at an offset of a text that build made, or null past the book's end.
     */
    ZLTextPosition position(ArrayList<int[]> map, int o) {
        int[] e = null;
        // build adds entries in rising offset order, so the last entry at or before o is the piece
        // that holds o.
        for (int[] m : map) {
            if (m[0] <= o)
                e = m;
        }
        if (e == null)
            return null;
        // Example: entry {120, 8, 0} and o = 130 give paragraph 8 at offset 10.
        int p = e[1], off = e[2] + o - e[0];
        // An offset at or past the paragraph's text, that is on its line break, means the start of
        // the next paragraph. Example: a 10-character paragraph with off = 10 becomes (p + 1, 0).
        if (off >= app.Model.Paragraphs.get(p).text.length()) {
            p++;
            off = 0;
        }
        // Past the last paragraph there is nothing to show, so null tells the page turners there
        // is no page.
        return p < app.Model.Paragraphs.size() ? app.Model.getPosition(p, off) : null;
    }

    public boolean pageForward() {
        if (widget == Widgets.CONTINUOUS) {
            // Scrolls by one list height and always reports a turn.
            list.scrollBy(0, list.getHeight());
            return true;
        }
        // Pages previously turned back are reused first, so going forward again lands on the same
        // starts; otherwise the start is computed from the layout.
        ZLTextPosition next = ahead.isEmpty() ? pageAfter() : ahead.remove(ahead.size() - 1);
        if (next == null)
            return false;
        back.add(start);
        start = next;
        show();
        return true;
    }

    /**
     * Where the text after the shown page's last whole line starts.
     */
    ZLTextPosition pageAfter() {
        Layout l = page.getLayout();
        int h = page.getHeight() - page.getTotalPaddingTop() - page.getTotalPaddingBottom();
        if (l == null || h <= 0)
            return null;
        // Takes the line at the bottom of the text area; if that line is cut off, the one above is
        // used, so the cut line starts the next page.
        int line = l.getLineForVertical(h);
        if (line > 0 && l.getLineBottom(line) > h)
            line--;
        // The end of the last whole line is where the next page begins. On the book's last page
        // this falls past the final paragraph and gives null.
        return position(map, l.getLineEnd(line));
    }

    public boolean pageBack() {
        if (widget == Widgets.CONTINUOUS) {
            list.scrollBy(0, -list.getHeight());
            return true;
        }
        ZLTextPosition prev = back.isEmpty() ? pageBefore() : back.remove(back.size() - 1);
        if (prev == null)
            return false;
        ahead.add(start);
        start = prev;
        show();
        return true;
    }

    /**
     * The start of the page that ends where the shown one starts.
     */
    ZLTextPosition pageBefore() {
        // q and n walk backward from the shown start; n counts the characters that come before it.
        int p = start.getParagraphIndex(), off = app.Model.getOffset(start), q = p, n = off;
        int w = page.getWidth() - page.getTotalPaddingLeft() - page.getTotalPaddingRight();
        int h = page.getHeight() - page.getTotalPaddingTop() - page.getTotalPaddingBottom();
        // There is no earlier page at the beginning of the book, and none can be measured before
        // layout.
        if (off == 0 && p == 0 || w <= 0 || h <= 0)
            return null;
        // Each earlier paragraph adds its length plus one for its line break. Example: off = 200
        // with earlier paragraphs of 3000 and 2500 characters gives 3201, then 5702, so q stops
        // two paragraphs back.
        while (q > 0 && n < PAGE_CHARS)
            n += app.Model.Paragraphs.get(--q).text.length() + 1;
        ArrayList<int[]> m = new ArrayList<>();
        // Takes the text from (q, 0) up to exactly the shown start, without any character limit.
        SpannableStringBuilder sb = build(q, 0, p, off, Integer.MAX_VALUE, m);
        sb.delete(sb.length() - 1, sb.length()); // the last paragraph's line end
        // Uses the page's paint, width, spacing and font padding, so the lines break as they would
        // on the page itself.
        StaticLayout l = new StaticLayout(sb, page.getPaint(), w, Layout.Alignment.ALIGN_NORMAL, page.getLineSpacingMultiplier(), page.getLineSpacingExtra(), page.getIncludeFontPadding());
        // top is where a page-high window ending at the text's end begins. Example: a layout 3000
        // high and h = 1200 give 1800.
        int top = l.getHeight() - h;
        int line = l.getLineForVertical(Math.max(0, top));
        // A line that begins above top would be cut off, so the first whole line in the window is
        // used.
        if (l.getLineTop(line) < top)
            line++;
        return position(m, l.getLineStart(Math.min(line, l.getLineCount() - 1)));
    }

    /**
     * Goes to the next place where the text stands, after the last one found or from the shown
     * position, from the start again past the last; false when the book lacks it.
     */
    public boolean search(String text) {
        // Nothing can be found in an empty book or with an empty query.
        if (app.Model.Paragraphs.isEmpty() || text.isEmpty())
            return false;
        ZLTextPosition p = getPosition();
        // A repeated search continues one character after the last hit, while the first search
        // starts from the shown position.
        int[] f = found != null ? app.Model.find(text, found[0], found[1] + 1) : app.Model.find(text, p.getParagraphIndex(), app.Model.getOffset(p));
        if (f == null)
            f = app.Model.find(text, 0, 0);
        if (f == null)
            return false;
        found = new int[]{f[0], f[1], text.length()};
        // The page now starts at the hit; gotoPosition clears both stacks, and show draws the
        // highlight.
        gotoPosition(app.Model.getPosition(f[0], f[1]));
        return true;
    }

    public void searchClose() {
        found = null;
        // Shows the text again so the highlight disappears.
        show();
    }

    /**
     * The text view under a touch, and the line of its text there (-1 for none).
     */
    TextView textAt(MotionEvent e) {
        // Paging mode always uses the page; continuous mode uses the row under the finger. The
        // result is null when there is no laid-out TextView there.
        View v = widget == Widgets.PAGING ? page : list.findChildViewUnder(e.getX(), e.getY());
        return v instanceof TextView && ((TextView) v).getLayout() != null ? (TextView) v : null;
    }

    int lineAt(TextView t, MotionEvent e) {
        Layout l = t.getLayout();
        // The touch is converted to the view's layout coordinates by removing the view's top and
        // its top padding.
        int y = (int) e.getY() - t.getTop() - t.getTotalPaddingTop();
        int line = l.getLineForVertical(y);
        // getLineForVertical returns the last line for any y below the text, so a touch under the
        // last line's bottom counts as no line.
        return y < 0 || y > l.getLineBottom(line) ? -1 : line;
    }

    void tap(MotionEvent e) {
        TextView t = textAt(e);
        int line = t == null ? -1 : lineAt(t, e);
        // Taps on pictures are looked at only when the image tap action is not doNothing.
        if (line >= 0 && app.ImageOptions.TapAction.getValue() != ImageOptions.TapActionEnum.doNothing) {
            Layout l = t.getLayout();
            Spanned text = (Spanned) t.getText();
            ImageSpan[] ss = text.getSpans(l.getLineStart(line), l.getLineEnd(line), ImageSpan.class);
            // x is measured from the left edge of the first picture in the touched line, and is -1
            // when the line has none.
            float x = ss.length == 0 ? -1 : e.getX() - t.getLeft() - t.getTotalPaddingLeft() - l.getPrimaryHorizontal(text.getSpanStart(ss[0]));
            // A tap within the picture's width saves its bitmap as a PNG and opens it; the method
            // returns even if saving failed, so no page turns.
            if (x >= 0 && x <= ss[0].getDrawable().getBounds().width()) {
                File f = BitmapUtils.saveBitmapToFile(getContext(), ((BitmapDrawable) ss[0].getDrawable()).getBitmap(), "png");
                if (f != null)
                    getContext().startActivity(new Intent(getContext(), ImageViewActivity.class).putExtra("bmFile", f.getAbsolutePath()));
                return;
            }
        }
        // The left third of the view turns back and the right third turns forward; the middle does
        // nothing. Example: width 900 turns back below 300 and forward above 600.
        if (e.getX() < getWidth() / 3f)
            pageBack();
        else if (e.getX() > getWidth() * 2 / 3f)
            pageForward();
    }

    void longPress(MotionEvent e) {
        TextView t = textAt(e);
        int line = t == null ? -1 : lineAt(t, e);
        if (line < 0 || app.MiscOptions.WordTappingAction.getValue() == MiscOptions.WordTappingActionEnum.doNothing)
            return;
        CharSequence s = t.getText();
        // Starting from the character under the finger, a and b spread over adjacent letters and
        // digits. Example: a press on the a of "the cat." gives "cat".
        int a = t.getLayout().getOffsetForHorizontal(line, e.getX() - t.getLeft() - t.getTotalPaddingLeft()), b = a;
        while (a > 0 && Character.isLetterOrDigit(s.charAt(a - 1)))
            a--;
        while (b < s.length() && Character.isLetterOrDigit(s.charAt(b)))
            b++;
        // a equals b when the press falls on a space or punctuation, and then nothing is sent.
        if (a < b) {
            // MainActivity.handleIntent takes a word that comes with the book's uri
            getContext().startActivity(new Intent(getContext(), MainActivity.class).setAction(Intent.ACTION_SEND)
                    .setData(book.book.url).putExtra("DICTIONARY", s.subSequence(a, b).toString()).putExtra("MD5", book.book.md5));
        }
    }
}
