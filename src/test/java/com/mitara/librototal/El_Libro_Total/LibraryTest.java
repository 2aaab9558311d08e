package com.mitara.librototal.El_Libro_Total;

import static com.mitara.librototal.El_Libro_Total.LibraryTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.axet.androidlibrary.widgets.SearchView;
import com.mitara.artifex.mupdf.viewer.DocumentActivity;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** One test a job of the library (NOTES.md jobs 7 to 13, 22, 23), each from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    static String rowTitle(RecyclerView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.book_title)).getText().toString();
    }

    @Test
    public void showDownloadsListsNewestFirstSearchesAndHides() throws Exception {
        offline();
        store("a.epub", epub("Zeta tales", "Ann Writer", "Poetry", "1901-01-01", "S"));
        store("b.pdf", pdf("Manual"));
        store("c.epub", epub("Alpha", "Bo Author", "Drama", "1902", "S"));
        MainActivity main = start();
        RecyclerView grid = showDownloads(main, 3);
        assertEquals(View.VISIBLE, main.myDownloadsView.getVisibility());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.msg_dialog);
        assertEquals(main.getString(R.string.download_msg), msg.getText().toString());
        assertEquals("Alpha", rowTitle(grid, 0));
        assertEquals("Manual", rowTitle(grid, 1));
        assertEquals("Zeta tales", rowTitle(grid, 2));
        assertEquals("Bo Author", ((TextView) grid.getChildAt(0).findViewById(R.id.book_authors)).getText().toString());
        assertEquals("Drama", ((TextView) grid.getChildAt(0).findViewById(R.id.book_genre)).getText().toString());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.book_cover)).getDrawable());

        android.view.MenuItem item = main.toolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("zeta", true);
        idle(100);
        assertEquals(1, grid.getChildCount());
        assertEquals("Zeta tales", rowTitle(grid, 0));
        item.collapseActionView();
        idle(100);
        assertEquals(3, grid.getChildCount());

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
        main.findViewById(R.id.btnReadMore).performClick();
        assertEquals(Integer.MAX_VALUE, summary.getMaxLines());
        assertEquals(main.getString(R.string.collapse), text(main, R.id.btnReadMore));
        main.findViewById(R.id.btnReadMore).performClick();
        assertEquals(4, summary.getMaxLines());

        main.findViewById(R.id.open_r_content).performClick();
        assertEquals(main.getString(R.string.msg_connection), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertEquals(View.GONE, banner.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        grid.getChildAt(0).performClick();
        idle(500);
        main.findViewById(R.id.open_r_content).performClick();
        assertEquals("panelSocial.offLineAppContentRelated('{\"related_type\":\"search\", \"id_item\":\"Alpha\"}')", js(main));
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void resumeCopiesTheReadingFonts() throws Exception {
        MainActivity main = start();
        for (String f : new String[]{"dmsans.ttf", "literata.ttf", "roboto.ttf", "times.ttf"})
            assertArrayEquals(IOUtils.toByteArray(main.getAssets().open("fonts/" + f)), FileUtils.readFileToByteArray(new File(main.getFilesDir(), "Fonts/" + f)));
    }
}
