/*
 * Opens the PDF at the intent's data uri through the fitz Document API and shows one page at a
 * time as a bitmap scaled to the screen width. Every way of moving calls showPage, which keeps the
 * slider, the page label and the search highlights in step: the slider, the outline result, search
 * and closing the search bar. The current field is the shared page index that search and the
 * outline screen start from. Search hits are kept in the static SearchTaskResult holder, which
 * showPage reads and onCreate and the search close button clear. On back or close, the book record
 * named by the MD5PDF extra gets its read time stamped and saved.
 */
package com.mitara.artifex.mupdf.viewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AppCompatActivity;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Outline;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Quad;
import com.mitara.bookreader.app.Storage;
import com.mitara.librototal.El_Libro_Total.R;
import com.mitara.librototal.offline.utils.EpubUtils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.util.Locale;

/**
 * The PDF viewer: one page at a time, the outline, text search; back or close return to the
 * library and mark the book as read now, so that it shows among the recent books.
 */
public class DocumentActivity extends AppCompatActivity {
    /**
     * Request code sent with the outline screen and matched in onActivityResult, so results from
     * any other request are ignored.
     */
    static final int OUTLINE_REQUEST = 1;
    /**
     * ARGB colour for the search boxes; the 0x80 alpha makes each box half transparent, so the
     * text under it stays readable.
     */
    static final int HIGHLIGHT_COLOR = 0x80cc6600;

    /**
     * The open document. It stays null when opening fails, which is why onDestroy checks it before
     * destroying it.
     */
    private Document core;
    /**
     * Outline entries, or null when the document has none; in that case the index button is
     * hidden.
     */
    private Outline[] outline;
    private int pageCount;
    /**
     * Zero-based index of the page shown, -1 until the first showPage.
     */
    private int current = -1;
    private Storage storage;
    private Storage.Book book;
    private ImageView pageView;
    private SeekBar pageSlider;
    private TextView pageNumber;
    private EditText searchText;
    private ViewAnimator switcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        // The MuPDF stand-in draws and reads the pages through pdfbox-android.
        PDFBoxResourceLoader.init(getApplicationContext());
        Uri uri = getIntent().getData();
        storage = new Storage(this);
        // Can be null when the MD5PDF extra matches no stored book; the title then falls back to
        // the file name and back saves nothing.
        book = EpubUtils.getBookByMD5(getIntent().getStringExtra("MD5PDF"), storage);
        // A file that cannot be opened shows a toast and closes the screen. Returning here skips
        // all view setup and leaves core null.
        try {
            core = Document.openDocument(uri.getPath());
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.cannot_open_document, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        pageCount = core.countPages();
        outline = core.loadOutline();
        // Clears hits kept from an earlier search, so they are not painted on this document's
        // pages.
        SearchTaskResult.set(null);

        TextView docNameText = findViewById(R.id.docNameText);
        docNameText.setText(book != null ? Storage.getTitle(book.info) : uri.getLastPathSegment());
        pageView = findViewById(R.id.image_view);
        pageNumber = findViewById(R.id.pageNumber);
        pageSlider = findViewById(R.id.pageSlider);
        // Slider progress is the zero-based page index, so 12 pages give a range of 0 to 11.
        pageSlider.setMax(pageCount - 1);
        pageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // showPage sets current before it moves the slider, so the callback that move
                // causes sees progress equal to current and does not load the page a second time.
                if (progress != current)
                    showPage(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        View indexButton = findViewById(R.id.indexButton);
        indexButton.setVisibility(outline == null ? View.GONE : View.VISIBLE);
        indexButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, OutlineActivity.class);
            // The outline array travels as a serializable extra, and POSITION lets the outline
            // screen mark the page now shown.
            intent.putExtra("OUTLINE", outline);
            intent.putExtra("POSITION", current);
            startActivityForResult(intent, OUTLINE_REQUEST);
        });
        // Close goes through onBackPressed, so the read time is saved the same way as with the
        // back key.
        findViewById(R.id.closeButton).setOnClickListener(v -> onBackPressed());

        switcher = findViewById(R.id.switcher);
        searchText = findViewById(R.id.searchText);
        findViewById(R.id.searchButton).setOnClickListener(v -> {
            // Child 1 of the switcher holds the search field; child 0 is shown again when search
            // closes.
            switcher.setDisplayedChild(1);
            searchText.requestFocus();
        });
        findViewById(R.id.searchClose).setOnClickListener(v -> {
            switcher.setDisplayedChild(0);
            // Dropping the held result and redrawing the current page removes its highlight boxes.
            SearchTaskResult.set(null);
            showPage(current);
        });
        findViewById(R.id.clearSearchText).setOnClickListener(v -> searchText.setText(""));
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            // Returns true only for the search key, so every other editor action keeps its default
            // handling.
            boolean go = actionId == EditorInfo.IME_ACTION_SEARCH;
            if (go)
                search(1);
            return go;
        });
        findViewById(R.id.pdf_search_previous).setOnClickListener(v -> search(-1));
        findViewById(R.id.pdf_search_next).setOnClickListener(v -> search(1));

        // Draws the first page only after every view and listener is in place.
        showPage(0);
    }

    /**
     * Loads the page, renders it at a zoom that fits the screen width, paints the held search
     * boxes if they belong to this page, then shows the bitmap. The page must lie between 0 and
     * pageCount - 1.
     */
    void showPage(int page) {
        current = page;
        pageSlider.setProgress(page);
        // One-based label: page 0 of 12 reads "1 / 12". Locale.ROOT keeps the digits ASCII
        // whatever the device locale.
        pageNumber.setText(String.format(Locale.ROOT, "%d / %d", page + 1, pageCount));
        Page p = core.loadPage(page);
        // Fits the page width to the screen: a 1080 pixel wide screen and a page whose right edge
        // x1 is 540 give a zoom of 2.
        float zoom = getResources().getDisplayMetrics().widthPixels / p.getBounds().x1;
        Bitmap bm = p.toBitmap(zoom);
        SearchTaskResult r = SearchTaskResult.get();
        // Highlights are drawn only when the held result was found on this very page.
        if (r != null && r.pageNumber == page) {
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            paint.setColor(HIGHLIGHT_COLOR);
            // Quads are in page coordinates, so each corner is scaled by the same zoom as the
            // bitmap. Each hit may span several quads, for example one per line.
            for (Quad[] hit : r.searchBoxes) {
                for (Quad q : hit)
                    canvas.drawRect(q.ul_x * zoom, q.ul_y * zoom, q.lr_x * zoom, q.lr_y * zoom, paint);
            }
        }
        pageView.setImageBitmap(bm);
        ((View) pageView.getParent()).scrollTo(0, 0);
    }

    /**
     * Goes to the next page in the direction where the text stands. It starts on the page shown,
     * or past it when that page holds the hits just found.
     */
    void search(int direction) {
        // Example: if hits for this text are shown on page 4, next starts at page 5 and previous
        // at page 3. Once the text has changed, the search starts on page 4 itself.
        String text = searchText.getText().toString();
        SearchTaskResult r = SearchTaskResult.get();
        boolean again = r != null && r.txt.equals(text) && r.pageNumber == current;
        // The walk stops at the first or last page without wrapping around. If no page has a hit,
        // it falls through to the toast.
        for (int page = again ? current + direction : current; page >= 0 && page < pageCount; page += direction) {
            // Each page is loaded and searched in turn; the result holds one quad array per hit.
            Quad[][] hits = core.loadPage(page).search(text);
            if (hits.length > 0) {
                // Storing the text and the page lets the next call recognise a repeat and step
                // past this page.
                SearchTaskResult.set(new SearchTaskResult(text, page, hits));
                showPage(page);
                return;
            }
        }
        Toast.makeText(this, R.string.no_further_occurrences_found, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OutlineActivity answers with the chosen page + 1; 0 is a cancel.
        if (requestCode == OUTLINE_REQUEST && resultCode > 0)
            showPage(resultCode - 1);
    }

    @Override
    public void onBackPressed() {
        // The read time is stamped and saved before super, which closes the screen. When book is
        // null, nothing is written.
        if (book != null) {
            book.info.lecBita = System.currentTimeMillis();
            storage.save(book, false);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // core is null when opening failed in onCreate.
        if (core != null)
            core.destroy();
    }
}
