/*
 * Shared helpers for the reader tests: they start MainActivity offline, build an EPUB with known
 * paragraph numbers, store it with a saved place, open it through the book banner and simulate
 * taps and long presses. The usual order is start, epub, store and open, then touch, tapRight or
 * tapLeft, with page and at reading the result. The helpers that trigger UI work run the main
 * looper through idle, so posted work has run before the tests assert.
 */
package com.mitara.librototal.El_Libro_Total;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mitara.bookreader.app.Storage;
import com.mitara.bookreader.widgets.FBReaderView;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import nl.siegmann.epublib.domain.Author;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubWriter;

/**
 * What the reader's tests share: EPUBs made with epublib, the app started offline, touches.
 * The book's paragraphs: 0 "Primera parte", 1 "Inicio", 22 "Segunda sección", 43 "Segunda
 * parte", 44 the picture, 45 and 50 "zanahoria", the others "Párrafo N ...".
 */
public class ReaderKit {
    /**
     * Paragraph indexes in the built book: S2 is the Segunda sección heading, CH2 the second
     * chapter's heading and PICTURE the paragraph holding the image, which directly follows CH2.
     */
    public static final int S2 = 22, CH2 = 43, PICTURE = 44;

    static ActivityController<MainActivity> start() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app starts offline; setup() takes the activity through
        // create, start and resume.
        shadowOf(cm).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Advances the main looper's clock by ms and runs whatever becomes due; 0 runs only what is
     * already queued.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * In the first chapter, loop index i runs from 2 to CH2-1 and i equal to S2 becomes the second
     * subheading, so each paragraph's index equals i. The second chapter starts at CH2 with its
     * heading, then the picture at 44 and the first zanahoria at 45; its loop runs i from
     * PICTURE+2, that is 46, to 55, with 50 as the other zanahoria.
     */
    static File epub(Context c, String name) throws Exception {
        Book b = new Book();
        b.getMetadata().addTitle("Libro " + name);
        b.getMetadata().addAuthor(new Author("Ana", "Autora"));
        StringBuilder ch1 = new StringBuilder("<h1>Primera parte</h1><h2 id=\"s1\">Inicio</h2>");
        for (int i = 2; i < CH2; i++)
            ch1.append(i == S2 ? "<h2 id=\"s2\">Segunda sección</h2>" : "<p>Párrafo " + i + " con palabras uno dos tres cuatro cinco seis siete ocho nueve diez once doce trece.</p>");
        StringBuilder ch2 = new StringBuilder("<h1>Segunda parte</h1><p><img src=\"../images/pic.png\"/></p><p>La ballena come una zanahoria.</p>");
        for (int i = PICTURE + 2; i < 56; i++)
            ch2.append(i == 50 ? "<p>Otra zanahoria.</p>" : "<p>Párrafo " + i + " final.</p>");
        // A 60 by 40 red PNG; job17 checks that the viewer shows a bitmap 60 pixels wide.
        Bitmap bm = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, png);
        b.addResource(new Resource(png.toByteArray(), "images/pic.png"));
        // The table of contents has two top-level sections, and the first has children pointing to
        // the anchors s1 and s2 in the same file, giving the four index rows that job15 expects.
        Resource r1 = html(ch1, "ch1.xhtml");
        TOCReference part1 = b.addSection("Primera parte", r1);
        part1.addChildSection(new TOCReference("Inicio", r1, "s1"));
        part1.addChildSection(new TOCReference("Segunda sección", r1, "s2"));
        // The second chapter lives under text/, matching the ../images/pic.png relative path in
        // its img tag.
        b.addSection("Segunda parte", html(ch2, "text/ch2.xhtml"));
        // Written to the cache directory under the given name, so two calls with the same name
        // write the same file.
        File f = new File(c.getCacheDir(), name + ".epub");
        try (OutputStream os = new FileOutputStream(f)) {
            new EpubWriter().write(b, os);
        }
        return f;
    }

    /**
     * Wraps the body in a minimal UTF-8 XHTML document and returns it as an epublib resource
     * stored under href.
     */
    static Resource html(CharSequence body, String href) {
        return new Resource(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>t</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8), href);
    }

    /**
     * Stores the book, saved at the paragraph (none for -1).
     */
    static Storage.Book store(MainActivity main, File epub, int paragraph) {
        Storage storage = new Storage(main);
        Storage.Book book = storage.load(Uri.fromFile(epub), null);
        // A saved place is the paragraph's start, with element and character both 0.
        book.info.position = paragraph < 0 ? null : new ZLTextFixedPosition(paragraph, 0, 0);
        storage.save(book, false);
        return book;
    }

    /**
     * Opens the book from its banner's open button.
     */
    static FBReaderView open(MainActivity main, Storage.Book book) {
        // The first idle lets the banner be built before its button is clicked; the second runs
        // the work that the click posts before main_view is looked up.
        main.openBookBanner(book);
        idle(0);
        main.findViewById(R.id.open_book).performClick();
        idle(100);
        return main.findViewById(R.id.main_view);
    }

    /**
     * Down and up share the same downTime t, and the looper advances by holdMs between them; 0
     * makes a tap, while job18 uses 1000 for a long press.
     */
    static void touch(View v, float x, float y, long holdMs) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    static void tapRight(FBReaderView fb) {
        // Touches 5 pixels from the right edge at half height; the tests use this to turn forward
        // a page.
        touch(fb, fb.getWidth() - 5, fb.getHeight() / 2f, 0);
    }

    static void tapLeft(FBReaderView fb) {
        touch(fb, 5, fb.getHeight() / 2f, 0);
    }

    /**
     * Expects the reader's first child to be a TextView holding the current page's text.
     */
    static String page(FBReaderView fb) {
        return ((TextView) fb.getChildAt(0)).getText().toString();
    }

    /**
     * Paragraph index of the reader's current position, matching the paragraph numbers in the
     * class comment.
     */
    static int at(FBReaderView fb) {
        return fb.getPosition().getParagraphIndex();
    }
}
