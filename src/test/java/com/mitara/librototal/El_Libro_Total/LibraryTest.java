/*
 * Robolectric tests of the library's jobs. Each test starts MainActivity and drives it through
 * bridge messages from the page, the toolbar menu, clicks on the downloads grid, and documents
 * picked or shared from outside. The books are built in memory and stored beforehand, or picked,
 * downloaded from the local portal, or read through content URIs. Results are checked in views, in
 * started intents, in the JavaScript the WebView last evaluated, and in the files and book list
 * the Storage class keeps. The network is mostly turned off, so statistics go to the offline queue
 * and related content is refused with a toast.
 */
package com.mitara.librototal.El_Libro_Total;

import static com.mitara.librototal.El_Libro_Total.LibraryTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.axet.androidlibrary.widgets.SearchView;
import com.mitara.artifex.mupdf.viewer.DocumentActivity;
import com.mitara.bookreader.app.BookApplication;
import com.mitara.bookreader.app.Storage;
import com.mitara.bookreader.fragments.ReaderFragment;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** One test a job of the library (NOTES.md jobs 7 to 13, 22, 23), each from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LibraryTest {
    /**
     * Reads the text of a TextView found by id in the activity.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of a TextView inside the i-th laid-out grid row, counted from the top.
     */
    static String row(RecyclerView grid, int i, int id) {
        return ((TextView) grid.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void showDownloadsListsNewestFirstSearchesAndHides() throws Exception {
        // Books a and b are stored before start and c after it, yet all three show: the grid lists
        // stored books when it is opened, not at launch.
        offline();
        store("a.epub", epub("Zeta tales", "Ann Writer", "Poetry", "1901-01-01", "S"));
        store("b.pdf", pdf("Manual"));
        MainActivity main = start();
        store("c.epub", epub("Alpha", "Bo Author", "Drama", "1902", "S"));
        RecyclerView grid = showDownloads(main, 3);
        assertEquals(View.VISIBLE, main.myDownloadsView.getVisibility());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.msg_dialog);
        assertEquals(main.getString(R.string.download_msg), msg.getText().toString());
        // Newest first: c "Alpha", then b "Manual", then a "Zeta tales".
        assertEquals("Alpha", row(grid, 0, R.id.book_title));
        assertEquals("Manual", row(grid, 1, R.id.book_title));
        assertEquals("Zeta tales", row(grid, 2, R.id.book_title));
        assertEquals("Bo Author", row(grid, 0, R.id.book_authors));
        assertEquals("Drama", row(grid, 0, R.id.book_genre));
        // The PDF row also gets a cover drawable, as the EPUB rows do.
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.book_cover)).getDrawable());

        MenuItem item = main.toolbar.getMenu().findItem(R.id.action_search);
        // The query is submitted through the toolbar's search view. A lowercase "zeta" keeps only
        // "Zeta tales", and collapsing the view brings back all three rows.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("zeta", true);
        idle(100);
        assertEquals(1, grid.getChildCount());
        assertEquals("Zeta tales", row(grid, 0, R.id.book_title));
        item.collapseActionView();
        idle(100);
        assertEquals(3, grid.getChildCount());

        // Going back hides the downloads view after the looper has run for 300 ms.
        main.onBackPressed();
        idle(300);
        assertEquals(View.GONE, main.myDownloadsView.getVisibility());
    }

    @Test
    public void tappingAnEpubShowsItsBanner() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        store("b.pdf", pdf("Manual"));
        store("c.epub", epub("Alpha", "Bo Author", "Drama", "1902-05-01", "Long summary<br>2<br>3<br>4<br>5<br>6"));
        MainActivity main = start();
        RecyclerView grid = showDownloads(main, 2);
        grid.getChildAt(1).performClick();
        assertEquals(DocumentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        grid.getChildAt(0).performClick();
        idle(500);
        View banner = main.findViewById(R.id.book_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(((ImageView) main.findViewById(R.id.caratula_libro)).getDrawable());
        assertEquals("Alpha", text(main, R.id.titulo_libro));
        assertEquals("Bo Author", text(main, R.id.autor_libro));
        assertEquals("1902", text(main, R.id.year_libro));
        assertEquals("Drama", text(main, R.id.genre_libro));
        TextView summary = main.findViewById(R.id.summary_libro);
        assertTrue(summary.getText().toString().startsWith("Long summary\n2"));
        // Read more lifts the summary's line limit to Integer.MAX_VALUE and relabels the button. A
        // second click sets the limit back to 4.
        main.findViewById(R.id.btnReadMore).performClick();
        assertEquals(Integer.MAX_VALUE, summary.getMaxLines());
        assertEquals(main.getString(R.string.collapse), text(main, R.id.btnReadMore));
        main.findViewById(R.id.btnReadMore).performClick();
        assertEquals(4, summary.getMaxLines());

        // Related content needs a connection: offline it shows a toast, and online it calls the
        // page's panelSocial function with the book title as a search.
        main.findViewById(R.id.open_r_content).performClick();
        assertEquals(main.getString(R.string.msg_connection), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertEquals(View.GONE, banner.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        grid.getChildAt(0).performClick();
        idle(500);
        main.findViewById(R.id.open_r_content).performClick();
        assertEquals("panelSocial.offLineAppContentRelated('{\"related_type\":\"search\", \"id_item\":\"Alpha\"}')", js(main));
        // The read button adds the reader fragment under its tag.
        main.findViewById(R.id.open_book).performClick();
        idle(100);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ReaderFragment.TAG));
    }

    @Test
    public void deletingABookRemovesItsFilesAndTellsThePage() throws Exception {
        offline();
        Storage.Book a = store("a.epub", epub("Zeta tales", "Ann Writer", "Poetry", "1901", "S"));
        Storage.Book b = store("b.pdf", pdf("Manual"));
        Storage.Book c = store("c.epub", epub("Alpha", "Bo Author", "Drama", "1902", "S"));
        MainActivity main = start();
        RecyclerView grid = showDownloads(main, 3);
        // Long-click on row 0 (c, the newest) and pick the first menu entry. The first round
        // cancels with the negative button. The second round confirms, which deletes c.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            grid.getChildAt(0).performLongClick();
            ListView menu = (ListView) shadowOf(ctx()).getLatestPopupWindow().getContentView();
            menu.performItemClick(null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle(500);
        }
        // c's files are gone, the grid drops to two rows, and the page is told to refresh its
        // counters for that book id.
        assertEquals(0, files(c.md5));
        assertEquals(2, grid.getChildCount());
        assertEquals("panelSocial.mosaico.refreshLabelCountersCallback('{\"bookID\":\"" + c.md5 + "\", \"type\":\"recientes\"}')", js(main));
        // a still has its three files (book, info and cover) before the bridge deletes it.
        assertEquals(3, files(a.md5));

        page(main, "DeleteBook", a.md5);
        assertEquals(0, files(a.md5));
        page(main, "DeletePDFDocumento", b.md5);
        assertEquals(0, files(b.md5));
        // A deleted PDF is reported with "pdf" added to its md5. Once the last book is deleted the
        // store is empty.
        assertEquals(b.md5 + "pdf", answer(main).getString("bookID"));
        assertEquals(0, new Storage(ctx()).list().size());
    }

    @Test
    public void openingADocumentStoresItAndRemembersItsFolder() throws Exception {
        offline();
        MainActivity main = start();
        File alpha = file("docs/alpha.epub", epub("Alpha", "Bo Author", "Drama", "1902", "S"));
        page(main, "ShowDocuments");
        Intent request = choose(main, alpha);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        assertArrayEquals(new String[]{"application/epub+zip", "application/pdf"}, request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        waitFor(() -> main.findViewById(R.id.book_banner).isShown());
        assertEquals("Alpha", text(main, R.id.titulo_libro));
        assertEquals(1, new Storage(ctx()).list().size());

        main.onBackPressed();
        idle(100);
        File manual = file("other/manual.pdf", pdf("Manual"));
        // The second pick, started from the toolbar, opens in the folder of the file picked
        // before. A picked PDF goes to the viewer as a stored .pdf copy that exists on disk.
        main.toolbar.getMenu().performIdentifierAction(R.id.action_file, 0);
        request = choose(main, manual);
        assertEquals(Uri.fromFile(alpha.getParentFile()), request.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getData().getPath().endsWith(".pdf") && Storage.getFile(viewer.getData()).exists());
    }

    @Test
    public void downloadingAnEpubStoresItAndOpensTheReader() throws Exception {
        offline();
        Map<String, byte[]> files = new HashMap<>();
        files.put("/test/epubs/12_34.epub", epub("Zeta tales", "Ann Writer", "Poetry", "1901", "S"));
        try (Portal portal = new Portal(files)) {
            MainActivity main = start();
            page(main, "FindEpub", "34");
            assertEquals(0, answer(main).getInt("status"));
            page(main, "DownloadEpub", "12", "34", "1950");
            assertEquals(View.VISIBLE, main.progressContainer.getVisibility());
            assertEquals(1, main.progressContainer.getChildCount());
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ReaderFragment.TAG) != null);
            Storage.Book book = new Storage(ctx()).list().get(0);
            assertEquals(book.url, main.getSupportFragmentManager().findFragmentByTag(ReaderFragment.TAG).getArguments().getParcelable(ReaderFragment.URI));
            assertEquals(12, book.info.libro);
            assertEquals(34, book.info.trad);
            assertEquals("1950", book.info.year);
            page(main, "FindEpub", "34");
            assertEquals(1, answer(main).getInt("status"));

            // The portal has no 12_99 file and answers 404, so nothing new is stored and
            // FindEpub("99") still answers 0.
            waitFor(() -> main.progressContainer.getVisibility() == View.GONE);
            page(main, "DownloadEpub", "12", "99", "1950");
            waitFor(() -> main.progressContainer.getVisibility() == View.GONE);
            assertEquals(1, new Storage(ctx()).list().size());
            page(main, "FindEpub", "99");
            assertEquals(0, answer(main).getInt("status"));
        }
    }

    @Test
    public void aContentDocumentFromAnotherAppIsCopiedInAndOpened() throws Exception {
        offline();
        Uri epub = Uri.parse("content://docs/shared/alpha.epub");
        Uri pdf = Uri.parse("content://docs/shared/manual.pdf");
        byte[] e = epub("Alpha", "Bo Author", "Drama", "1902", "S"), p = pdf("Manual");
        shadowOf(ctx().getContentResolver()).registerInputStreamSupplier(epub, () -> new ByteArrayInputStream(e));
        shadowOf(ctx().getContentResolver()).registerInputStreamSupplier(pdf, () -> new ByteArrayInputStream(p));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, epub)).setup();
        MainActivity main = c.get();
        waitFor(() -> main.findViewById(R.id.book_banner).isShown());
        assertEquals("Alpha", text(main, R.id.titulo_libro));

        c.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, pdf));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, new Storage(ctx()).list().size());
    }

    @Test
    public void thePageQueriesTheStoredBooks() throws Exception {
        offline();
        Storage storage = new Storage(ctx());
        Storage.Book a = store("12_34.epub", epub("Zeta tales", "Ann Writer", "Poetry", "1901", "S"));
        Storage.Book b = store("b.pdf", pdf("Manual"));
        Storage.Book c = store("c.epub", epub("Alpha", "Bo Author", "Drama, Epic", "1902", "S"));
        a.info.lecBita = 2000;
        storage.save(a, false);
        b.info.lecBita = 3000;
        storage.save(b, false);
        // DownloadsCount answers this stored counter, not the number of stored books.
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putInt(BookApplication.PREFERENCE_EPUB_COUNTER, 2).commit();
        MainActivity main = start();

        page(main, "DownloadedBooks");
        assertEquals("ID_" + c.md5 + "|DATE_0|FORMAT_EPUB#ID_" + b.md5 + "pdf|DATE_0|FORMAT_PDF#ID_" + a.md5 + "|DATE_0|FORMAT_EPUB#", answer(main).getString("bookCells"));
        page(main, "DownloadsCount");
        assertEquals("2", answer(main).getString("downloadsCount"));
        page(main, "CoverBook", c.md5);
        JSONObject cover = answer(main);
        // The cover answer keeps only the first genre of "Drama, Epic" and gives a width of 180
        // along with a base64 image.
        assertEquals("Alpha|Bo Author|Drama|1902|180", cover.getString("title") + "|" + cover.getString("author") + "|" + cover.getString("tag") + "|" + cover.getString("year") + "|" + cover.getString("w"));
        assertTrue(cover.getString("imageBase64").length() > 100);
        page(main, "CoverPDFDocumento", b.md5);
        cover = answer(main);
        assertEquals(b.md5 + "pdf|Manual|PDF", cover.getString("bookID") + "|" + cover.getString("title") + "|" + cover.getString("tag"));
        page(main, "RecentBooks");
        // Only a, stored as "12_34", carries the IDLTOTAL_4_12,34 field. DeleteRecentBook then
        // leaves a as the only recent book.
        assertEquals("ID_" + b.md5 + "pdf|DATE_3|FORMAT_PDF#ID_" + a.md5 + "|DATE_2|FORMAT_EPUB|IDLTOTAL_4_12,34#", answer(main).getString("bookCells"));
        page(main, "DeleteRecentBook", b.md5);
        page(main, "RecentBooks");
        assertEquals("ID_" + a.md5 + "|DATE_2|FORMAT_EPUB|IDLTOTAL_4_12,34#", answer(main).getString("bookCells"));
        // The uppercase "ALP" suggests "Alpha", so matching ignores case. Each suggestion carries
        // the book's md5 as item_id.
        page(main, "SuggestBooks", "ALP");
        JSONArray suggestions = answer(main).getJSONArray("suggestions");
        assertEquals(1, suggestions.length());
        assertEquals("Alpha|" + c.md5, suggestions.getJSONObject(0).getString("value") + "|" + suggestions.getJSONObject(0).getString("item_id"));

        page(main, "OpenDownloadedBook", c.md5);
        assertTrue(main.findViewById(R.id.book_banner).isShown());
        assertEquals("Alpha", text(main, R.id.titulo_libro));
        page(main, "OpenDownloadedPDFDocumento", b.md5);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        // The viewer intent carries the stored URL as its data and the md5 in the MD5PDF extra.
        assertEquals(DocumentActivity.class.getName() + "|" + b.url + "|" + b.md5, viewer.getComponent().getClassName() + "|" + viewer.getData() + "|" + viewer.getStringExtra("MD5PDF"));
    }

    @Test
    public void eachLoadIsLoggedAndQueuedOffline() throws Exception {
        offline();
        MainActivity main = start();
        File[] ff = {file("alpha.epub", epub("Alpha", "Bo Author", "Drama", "1902", "S")), file("manual.pdf", pdf("Manual"))};
        for (int i = 0; i < 2; i++) {
            main.showDocuments();
            choose(main, ff[i]);
            int n = i + 1;
            waitFor(() -> statistics().length() == n);
        }
        JSONArray q = statistics();
        assertEquals("92|DocumentPicker+Android", q.getJSONObject(0).getString("id_act") + "|" + q.getJSONObject(0).getString("pagina"));
        assertTrue(q.getJSONObject(0).getString("detalle").startsWith("Alpha+-+Bo+Author+-+%5B"));
        assertEquals("DocumentPicker+Android+PDF", q.getJSONObject(1).getString("pagina"));
    }

    @Test
    public void resumeCopiesTheReadingFonts() throws Exception {
        MainActivity main = start();
        for (String f : new String[]{"dmsans.ttf", "literata.ttf", "roboto.ttf", "times.ttf"})
            assertArrayEquals(IOUtils.toByteArray(main.getAssets().open("fonts/" + f)), FileUtils.readFileToByteArray(new File(main.getFilesDir(), "Fonts/" + f)));
    }
}
