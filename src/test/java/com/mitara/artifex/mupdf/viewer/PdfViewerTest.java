/*
 * Robolectric tests of the PDF viewer. Each test builds a four-page PDF with a two-level outline
 * in a temporary folder using PdfBox, then opens it in DocumentActivity, either through a VIEW
 * intent or through the main page's bridge message. Helpers read view text, collect outline rows
 * once the main looper has run, and start a search by opening the search bar, typing the query and
 * firing the keyboard's search action. The tests check the page counter and slider, outline jumps
 * returned as an activity result, forward and backward search with a toast at the last match,
 * outline indenting and bolding, and that an unreadable file closes the viewer.
 */
package com.mitara.artifex.mupdf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artifex.mupdf.fitz.Document;
import com.mitara.bookreader.app.Storage;
import com.mitara.librototal.El_Libro_Total.MainActivity;
import com.mitara.librototal.El_Libro_Total.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {
    /**
     * Gives each test a fresh folder that is deleted afterwards, so every test can create its own
     * Libro.pdf with newFile.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Four pages with a line each; the outline is "Parte uno" (page 1) > "Capitulo dos" (2) and
     * "Parte dos" (3) > "Seccion" (4).
     */
    File pdf() throws IOException {
        // PdfBox for Android must load its resource files before a standard font such as Helvetica
        // can be set on a page.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = tmp.newFile("Libro.pdf");
        try (PDDocument d = new PDDocument()) {
            // The word "manzana" is on the first and third pages, in lower and upper case, so the
            // search tests can go forward, go back and match without regard to case.
            for (String text : new String[]{"Capitulo uno: la manzana", "Capitulo dos", "Seccion con MANZANA roja", "Fin"}) {
                // Each page is 300 by 400 points, and its single line sits near the top at (20,
                // 350).
                PDPage p = new PDPage(new PDRectangle(300, 400));
                d.addPage(p);
                try (PDPageContentStream s = new PDPageContentStream(d, p)) {
                    s.beginText();
                    s.setFont(PDType1Font.HELVETICA, 14);
                    s.newLineAtOffset(20, 350);
                    s.showText(text);
                    s.endText();
                }
            }
            // Outline pages are zero-based here: "Parte uno" points to index 0, which the viewer
            // shows as page 1.
            PDDocumentOutline o = new PDDocumentOutline();
            o.addLast(item(d, "Parte uno", 0, item(d, "Capitulo dos", 1)));
            o.addLast(item(d, "Parte dos", 2, item(d, "Seccion", 3)));
            d.getDocumentCatalog().setDocumentOutline(o);
            d.save(f);
        }
        return f;
    }

    /**
     * Sets a zero-based page as the destination and appends the children in the order given.
     */
    static PDOutlineItem item(PDDocument d, String title, int page, PDOutlineItem... kids) {
        PDOutlineItem i = new PDOutlineItem();
        i.setTitle(title);
        i.setDestination(d.getPage(page));
        for (PDOutlineItem k : kids)
            i.addLast(k);
        return i;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ArrayList<TextView> rows(Activity a) {
        // Runs the looper's posted layout work first, because only rows the RecyclerView has laid
        // out are counted as children.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = a.findViewById(R.id.pdf_index_recycler_view);
        ArrayList<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i).findViewById(R.id.pdf_index_title));
        return rows;
    }

    static boolean bold(TextView t) {
        // Counts as bold only when the typeface is set and its style is exactly BOLD, so
        // BOLD_ITALIC or a null typeface reads as false.
        return t.getTypeface() != null && t.getTypeface().getStyle() == Typeface.BOLD;
    }

    static void search(Activity doc, String text) {
        // The search bar has to be open before the text field takes the query. IME_ACTION_SEARCH
        // acts like pressing the keyboard's search key.
        doc.findViewById(R.id.searchButton).performClick();
        EditText edit = doc.findViewById(R.id.searchText);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static DocumentActivity open(File f) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), "application/pdf");
        // setup runs create, start and resume, so the views and the first page are ready when the
        // activity is returned.
        return Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
    }

    @Test
    public void storedPdfPagesOutlineSearchAndRecentBooks() throws Exception {
        // The stored book's md5 goes through the same bridge message the web page sends. The
        // viewer intent the app starts is then built into a live activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Storage.Book book = new Storage(main).load(Uri.fromFile(pdf()), null);
        main.jsHandlerHome.postMessage("{\"Module\":\"OfflineApp\",\"Action\":\"OpenDownloadedPDFDocumento\",\"Parameters\":[\"" + book.md5 + "\"]}");
        Intent started = shadowOf(main).getNextStartedActivity();
        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, started).setup().get();
        // The title shown is the file name without its extension, "Libro.pdf" to "Libro".
        assertEquals("Libro", text(doc, R.id.docNameText));
        assertEquals("1 / 4", text(doc, R.id.pageNumber));
        ((SeekBar) doc.findViewById(R.id.pageSlider)).setProgress(3);
        assertEquals("4 / 4", text(doc, R.id.pageNumber));

        doc.findViewById(R.id.indexButton).performClick();
        // The index button starts OutlineActivity for a result. Clicking the row view of the first
        // entry and passing its result code back takes the viewer to page 1.
        Intent request = shadowOf(doc).getNextStartedActivityForResult().intent;
        OutlineActivity outline = Robolectric.buildActivity(OutlineActivity.class, request).setup().get();
        ((View) rows(outline).get(0).getParent()).performClick();
        shadowOf(doc).receiveResult(request, shadowOf(outline).getResultCode(), null);
        assertEquals("1 / 4", text(doc, R.id.pageNumber));

        // The search starts on the page shown: page 1 already holds "manzana", so the counter
        // stays at 1. Next then moves to page 3 (index 2) with one match box. A further next finds
        // nothing, keeps page 3 and shows a toast. Previous goes back to page 1.
        search(doc, "manzana");
        assertEquals("1 / 4", text(doc, R.id.pageNumber));
        doc.findViewById(R.id.pdf_search_next).performClick();
        assertEquals("3 / 4", text(doc, R.id.pageNumber));
        assertEquals(2, SearchTaskResult.get().pageNumber);
        assertEquals(1, SearchTaskResult.get().searchBoxes.length);
        doc.findViewById(R.id.pdf_search_next).performClick();
        assertEquals("3 / 4", text(doc, R.id.pageNumber));
        assertEquals("No hay más coincidencias", ShadowToast.getTextOfLatestToast());
        doc.findViewById(R.id.pdf_search_previous).performClick();
        assertEquals("1 / 4", text(doc, R.id.pageNumber));

        // Closing finishes the viewer. The recent-books answer then lists the PDF under its md5
        // with a "pdf" suffix and a DATE_ field.
        doc.findViewById(R.id.closeButton).performClick();
        assertTrue(doc.isFinishing());
        main.jsHandlerHome.postMessage("{\"Module\":\"OfflineApp\",\"Action\":\"RecentBooks\",\"Callback\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf((WebView) main.findViewById(R.id.webViewHome)).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("ID_" + book.md5 + "pdf|DATE_"));
    }

    @Test
    public void outlineNestsEntriesAndBoldsTheCurrentPage() throws Exception {
        // The outline loaded by MuPDF goes in as the OUTLINE extra, with POSITION 3, the
        // zero-based index of page 4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutlineActivity.class)
                .putExtra("OUTLINE", Document.openDocument(pdf().getPath()).loadOutline()).putExtra("POSITION", 3);
        ArrayList<TextView> rows = rows(Robolectric.buildActivity(OutlineActivity.class, intent).setup().get());
        // Three rows are shown for the four entries. The nested "Seccion" is indented by five
        // spaces, and the first row is the only one that is not bold.
        assertEquals(3, rows.size());
        assertEquals("Parte uno", rows.get(0).getText().toString());
        assertEquals("     Seccion", rows.get(2).getText().toString());
        assertEquals("[false, true, true]", "[" + bold(rows.get(0)) + ", " + bold(rows.get(1)) + ", " + bold(rows.get(2)) + "]");
    }

    @Test
    public void searchStartsOnTheShownPageIgnoringCaseAndSaysWhenNothingIsThere() throws Exception {
        // Progress 1 shows page 2. "pera" is on no page, so the page stays, a toast appears and no
        // result is kept. "MANZANA" then goes forward from page 2 to page 3.
        DocumentActivity doc = open(pdf());
        ((SeekBar) doc.findViewById(R.id.pageSlider)).setProgress(1);
        search(doc, "pera");
        assertEquals("2 / 4", text(doc, R.id.pageNumber));
        assertEquals("No hay más coincidencias", ShadowToast.getTextOfLatestToast());
        assertNull(SearchTaskResult.get());
        search(doc, "MANZANA");
        assertEquals("3 / 4", text(doc, R.id.pageNumber));
    }

    @Test
    public void aBrokenFileIsNotOpened() throws Exception {
        // A text file with a .pdf name: the viewer finishes during setup and shows a toast.
        File f = tmp.newFile("roto.pdf");
        Files.write(f.toPath(), "no es un PDF".getBytes());
        assertTrue(open(f).isFinishing());
        assertEquals("No se puede abrir el documento", ShadowToast.getTextOfLatestToast());
    }
}
