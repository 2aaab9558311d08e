/*
 * Exercises the offline reader inside MainActivity under Robolectric with the ReaderKit helpers.
 * The tests cover opening a stored book and turning pages, the contents and bookmark tabs, search,
 * the image viewer, the dictionary hand-off, the position-conflict dialog, the book's edges and
 * continuous scrolling. Most tests build an EPUB, store it at a paragraph and open it, then check
 * the paragraph index with at() or the page text with page(). Saved places are read back through
 * EpubUtils.getBookByMD5 after leaving the reader. The static helpers read the index's
 * RecyclerView rows or wait for the dialog that loadBook shows.
 */
package com.mitara.librototal.El_Libro_Total;

import static com.mitara.librototal.El_Libro_Total.ReaderKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.axet.androidlibrary.widgets.SearchView;
import com.google.android.material.tabs.TabLayout;
import com.mitara.bookreader.activities.ImageViewActivity;

import com.mitara.bookreader.app.BookApplication;
import com.mitara.bookreader.app.Storage;
import com.mitara.bookreader.fragments.ReaderFragment;
import com.mitara.bookreader.index.FragmentAdapter;
import com.mitara.bookreader.index.FragmentBookMarks;
import com.mitara.bookreader.index.FragmentContents;
import com.mitara.bookreader.widgets.FBReaderView;
import com.mitara.librototal.offline.utils.EpubUtils;

import org.apache.commons.io.FileUtils;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @Test
    public void job14OpensPagesAndKeepsThePlace() throws Exception {
        MainActivity main = start().get();
        Storage.Book book = store(main, epub(main, "12_34"), 5); // a translation
        // Opening a downloaded book through the bridge first shows its banner; the reader opens
        // only after the banner's button is clicked.
        main.jsHandlerHome.postMessage("{\"Module\":\"OfflineApp\",\"Action\":\"OpenDownloadedBook\",\"Parameters\":[\"" + book.md5 + "\"]}");
        idle(0);
        assertTrue(main.findViewById(R.id.book_banner).isShown());
        assertEquals("Libro 12_34", ((TextView) main.findViewById(R.id.titulo_libro)).getText().toString());
        main.findViewById(R.id.open_book).performClick();
        idle(100);
        FBReaderView fb = main.findViewById(R.id.main_view);
        assertEquals("Libro 12_34", main.toolbar.getTitle().toString());
        // Stored at paragraph 5, the first page starts there; the page text is the failure
        // message.
        assertTrue(page(fb), page(fb).startsWith("Párrafo 5 "));
        tapRight(fb);
        String next = page(fb);
        assertTrue(at(fb) > 5);
        // Going back returns to the same page start, so forward and backward pages line up.
        tapLeft(fb);
        assertTrue(page(fb).startsWith("Párrafo 5 "));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, at(fb)); // volume keys are off
        // Once the preference is on, volume down turns the page just as the right tap did.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean(BookApplication.PREFERENCE_VOLUME_KEYS, true).commit();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(next, page(fb));
        // Up then down ends on the same page, and that position is what leaving must save.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        ZLTextPosition left = fb.getPosition();
        // Back closes the reader, shows the library and saves both the paragraph and the element
        // of the place.
        main.onBackPressed();
        idle(100);
        assertNull(main.findViewById(R.id.main_view));
        assertTrue(main.libraryFragment.isVisible());
        Storage.Book saved = EpubUtils.getBookByMD5(book.md5, new Storage(main));
        assertEquals(left.getParagraphIndex(), saved.info.position.getParagraphIndex());
        assertEquals(left.getElementIndex(), saved.info.position.getElementIndex());
        // The RecentBooks reply now lists the book as ID_ plus its md5 followed by a DATE_ part.
        main.jsHandlerHome.postMessage("{\"Module\":\"OfflineApp\",\"Action\":\"RecentBooks\",\"Callback\":\"cb\"}");
        idle(0);
        assertTrue(shadowOf((WebView) main.findViewById(R.id.webViewHome)).getLastEvaluatedJavascript().contains("ID_" + book.md5 + "|DATE_"));
    }

    @Test
    public void job15IndexJumpsAndCloses() throws Exception {
        ActivityController<MainActivity> c = start();
        MainActivity main = c.get();
        // Saved at S2+3, paragraph 25, inside the second subsection; the bookmark below sits at
        // CH2+2, paragraph 45.
        Storage.Book book = store(main, epub(main, "indice"), S2 + 3);
        Storage.Bookmark mark = new Storage.Bookmark();
        mark.text = "Marca";
        mark.start = mark.end = new ZLTextFixedPosition(CH2 + 2, 0, 0);
        book.info.bookmarks.add(mark);
        new Storage(main).save(book, false);
        FBReaderView fb = open(main, book);
        shadowOf(main).clickMenuItem(R.id.action_toc);
        idle(100);
        View index = main.findViewById(R.id.index_tab_view);
        RecyclerView toc = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("f0").getView();
        assertEquals("Primera parte|Inicio|Segunda sección|Segunda parte", rows(toc, R.id.index_title));
        // Row 2, Segunda sección, is bold because the saved paragraph 25 falls under it, while
        // Inicio is not.
        assertTrue(bold(row(toc, 2, R.id.index_title)));
        assertFalse(bold(row(toc, 1, R.id.index_title)));
        toc.getChildAt(0).performClick(); // a parent closes
        idle(100);
        assertEquals("Primera parte|Segunda parte", rows(toc, R.id.index_title));
        // Closing a parent does not move the reader.
        assertEquals(S2 + 3, at(fb));
        // With the children hidden, row 1 is Segunda parte; clicking it jumps to paragraph CH2 and
        // hides the index.
        toc.getChildAt(1).performClick();
        idle(200);
        assertEquals(CH2, at(fb));
        assertFalse(index.isShown());
        shadowOf(main).clickMenuItem(R.id.action_toc);
        idle(100);
        ((TabLayout) main.findViewById(R.id.index_tab_layout)).getTabAt(1).select();
        idle(100);
        // The bookmark list is the fragment tagged f1, the page at position 1.
        RecyclerView marks = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("f1").getView();
        assertEquals("Marca", rows(marks, R.id.bmk_text));
        marks.getChildAt(0).performClick();
        idle(200);
        assertEquals(CH2 + 2, at(fb));
        assertFalse(index.isShown());
        shadowOf(main).clickMenuItem(R.id.action_toc);
        idle(100);
        // Back with the index open closes only the index; the reader stays shown.
        main.onBackPressed();
        idle(100);
        assertFalse(index.isShown());
        assertTrue(fb.isShown());

        // Pages are made in the order the pager asks for them.
        FragmentAdapter pages = new FragmentAdapter(main, fb, index, (ReaderFragment) main.getSupportFragmentManager().findFragmentByTag(ReaderFragment.TAG));
        assertTrue(pages.createFragment(1) instanceof FragmentBookMarks);
        assertTrue(pages.createFragment(0) instanceof FragmentContents);

        // The system makes the activity again with both pages: they still work.
        shadowOf(main).clickMenuItem(R.id.action_toc);
        idle(100);
        ((TabLayout) main.findViewById(R.id.index_tab_layout)).getTabAt(1).select();
        idle(100);
        // recreate rebuilds the activity with the bookmarks tab selected, so the reader view is
        // looked up again on the new instance.
        main = c.recreate().get();
        idle(100);
        fb = main.findViewById(R.id.main_view);
        shadowOf(main).clickMenuItem(R.id.action_toc);
        idle(100);
        ((RecyclerView) main.getSupportFragmentManager().findFragmentByTag("f1").getView()).getChildAt(0).performClick();
        idle(200);
        assertEquals(CH2 + 2, at(fb));
        assertFalse(main.findViewById(R.id.index_tab_view).isShown());
        shadowOf(main).clickMenuItem(R.id.action_toc);
        idle(100);
        ((TabLayout) main.findViewById(R.id.index_tab_layout)).getTabAt(0).select();
        idle(100);
        // After recreation the contents tab still shows Primera parte closed.
        assertEquals("Primera parte|Segunda parte", rows((RecyclerView) main.getSupportFragmentManager().findFragmentByTag("f0").getView(), R.id.index_title));
    }

    /**
     * True only when a typeface is set and has the bold style bit; a null typeface counts as not
     * bold.
     */
    static boolean bold(TextView t) {
        return t.getTypeface() != null && (t.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /**
     * Takes the child index among laid-out rows, not an adapter position.
     */
    static TextView row(RecyclerView r, int i, int id) {
        return r.getChildAt(i).findViewById(id);
    }

    /**
     * Joins the text of each laid-out row with |, so one assertEquals checks both the rows and
     * their order, for example Primera parte|Segunda parte after closing.
     */
    static String rows(RecyclerView r, int id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < r.getChildCount(); i++)
            sb.append(i > 0 ? "|" : "").append(row(r, i, id).getText());
        return sb.toString();
    }

    @Test
    public void job16SearchGoesToTheNextPlace() throws Exception {
        MainActivity main = start().get();
        FBReaderView fb = open(main, store(main, epub(main, "buscar"), -1));
        SearchView sv = (SearchView) main.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // With no saved place, search starts at the beginning: the first hit is paragraph 45, with
        // the page starting at the found word, and the second submit moves on to 50.
        sv.setQuery("zanahoria", true);
        assertEquals(CH2 + 2, at(fb));
        assertTrue(page(fb).startsWith("zanahoria."));
        sv.setQuery("zanahoria", true);
        assertEquals(50, at(fb));
        // A word that is not in the book keeps the place and shows the not-found toast.
        sv.setQuery("inexistente", true);
        assertEquals(50, at(fb));
        assertEquals(main.getString(R.string.text_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job17PictureOpensInTheImageViewer() throws Exception {
        MainActivity main = start().get();
        FBReaderView fb = open(main, store(main, epub(main, "imagen"), PICTURE));
        touch(fb, 40, 40, 0); // on the picture, at the page's left edge
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), i.getComponent().getClassName());
        // The viewer is started with the intent the reader sent; 60 is the width of the PNG that
        // ReaderKit draws.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, i).setup().get();
        idle(0);
        assertEquals(60, ((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap().getWidth());
        Toolbar bar = viewer.findViewById(R.id.toolbar_image_view);
        // Clicks every ImageButton child of the viewer's toolbar, after which the viewer must be
        // finishing and the reader still shown.
        for (int c = 0; c < bar.getChildCount(); c++) {
            if (bar.getChildAt(c) instanceof ImageButton)
                bar.getChildAt(c).performClick();
        }
        assertTrue(viewer.isFinishing());
        assertTrue(fb.isShown());
    }

    @Test
    public void job18WordGoesToTheDictionaryAndBack() throws Exception {
        MainActivity main = start().get();
        Storage.Book book = store(main, epub(main, "palabra"), 3);
        FBReaderView fb = open(main, book);
        touch(fb, 20, 20, 1000); // the page's first word
        // The long press sends an ACTION_SEND intent carrying the book's md5 under the MD5 extra.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals(book.md5, i.getStringExtra("MD5"));
        // Handing the same intent back to the running activity passes the word Párrafo to the
        // page's dictionary call and closes the reader.
        main.onNewIntent(i);
        assertEquals("panelSocial.offLineAppDictionary('{\"word\":\"Párrafo\"}')", shadowOf((WebView) main.findViewById(R.id.webViewHome)).getLastEvaluatedJavascript());
        idle(300);
        assertNull(main.findViewById(R.id.main_view));
        // PopWindow from the page reopens the same book at the paragraph it was left at, 3.
        main.jsHandlerHome.postMessage("{\"Module\":\"OfflineApp\",\"Action\":\"PopWindow\"}");
        idle(100);
        fb = main.findViewById(R.id.main_view);
        assertEquals(book.md5, fb.book.book.md5);
        assertEquals(3, at(fb));

        // The same intent may start the app itself: the word still reaches the page.
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        idle(300);
        assertEquals("panelSocial.offLineAppDictionary('{\"word\":\"Párrafo\"}')", shadowOf((WebView) cold.findViewById(R.id.webViewHome)).getLastEvaluatedJavascript());
    }

    @Test
    public void job19ConflictAsksWhichPlaceToKeep() throws Exception {
        MainActivity main = start().get();
        File epub = epub(main, "conflicto");
        Storage.Book book = store(main, epub, 2);
        // A second info file, named md5 plus _2.json next to the book file and holding position 6,
        // conflicts with the stored position 2.
        File other = new File(Storage.getFile(book.url).getParentFile(), book.md5 + "_2.json");
        book.info.position = new ZLTextFixedPosition(6, 0, 0);
        FileUtils.writeStringToFile(other, book.info.save().toString(), StandardCharsets.UTF_8);
        AlertDialog d = conflict(main, epub);
        LinearLayout pages = d.findViewById(R.id.recent_pages);
        // The first entry shows the stored place as 2.0; clicking the second previews paragraph 6
        // in the dialog's reader.
        assertEquals("2.0", ((TextView) pages.getChildAt(0)).getText().toString());
        pages.getChildAt(1).performClick();
        assertEquals(6, at(d.findViewById(R.id.recent_fbview)));
        // The negative button keeps the second file; in the next round the positive button deletes
        // it, adopts position 6 and shows the book banner.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(other.exists());
        d = conflict(main, epub);
        ((LinearLayout) d.findViewById(R.id.recent_pages)).getChildAt(1).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(other.exists());
        assertEquals(6, EpubUtils.getBookByMD5(book.md5, new Storage(main)).info.position.getParagraphIndex());
        assertTrue(main.findViewById(R.id.book_banner).isShown());
        assertEquals("Libro conflicto", ((TextView) main.findViewById(R.id.titulo_libro)).getText().toString());
    }

    /**
     * Resets the recorded dialogs, calls loadBook and polls up to 100 times, sleeping 50 ms and
     * running the looper each round, until the latest dialog is an AlertDialog; it returns null if
     * no dialog was shown.
     */
    static AlertDialog conflict(MainActivity main, File epub) throws InterruptedException {
        ShadowDialog.reset();
        main.loadBook(Uri.fromFile(epub), null);
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(50);
            idle(0);
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pagesBeforeASavedPlaceAndAtTheBookEdges() throws Exception {
        MainActivity main = start().get();
        Storage.Book book = store(main, epub(main, "paginas"), -1);
        // Paragraph 10, element 4: the page opens mid-paragraph, starting with uno dos.
        book.info.position = new ZLTextFixedPosition(10, 4, 0);
        new Storage(main).save(book, false);
        FBReaderView fb = open(main, book);
        assertTrue(page(fb).startsWith("uno dos"));
        tapLeft(fb); // a page made backwards, ending where the saved place starts
        assertTrue(at(fb) < 10);
        // Forward again lands exactly on the saved paragraph and element.
        tapRight(fb);
        assertEquals(10, at(fb));
        assertEquals(4, fb.getPosition().getElementIndex());
        // Up to 30 backward taps reach paragraph 0; one more left tap must leave the first page
        // unchanged.
        for (int i = 0; i < 30 && at(fb) > 0; i++)
            tapLeft(fb);
        String first = page(fb);
        tapLeft(fb);
        assertEquals(first, page(fb));
        String last = null;
        // Taps forward until a tap no longer changes the page, at most 60 times; the end must lie
        // past the picture paragraph.
        for (int i = 0; i < 60 && !page(fb).equals(last); i++) {
            last = page(fb);
            tapRight(fb);
        }
        assertEquals(last, page(fb)); // the last page stays
        assertTrue(at(fb) > PICTURE);
    }

    @Test
    public void continuousScrollKeepsItsPlace() throws Exception {
        MainActivity main = start().get();
        // Set before opening, so the reader is created in continuous mode.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(BookApplication.PREFERENCE_VIEW_MODE, "CONTINUOUS").commit();
        Storage.Book book = store(main, epub(main, "continuo"), 12);
        FBReaderView fb = open(main, book);
        assertEquals(12, at(fb));
        tapRight(fb);
        // A right tap still advances past 12, and leaving the reader saves that paragraph.
        int p = at(fb);
        assertTrue(p > 12);
        main.onBackPressed();
        idle(100);
        assertEquals(p, EpubUtils.getBookByMD5(book.md5, new Storage(main)).info.position.getParagraphIndex());
    }
}
