package com.mitara.librototal.El_Libro_Total;

import static com.mitara.librototal.El_Libro_Total.LibraryTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.axet.androidlibrary.widgets.SearchView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        page(main, "ShowDownloads");
        assertEquals(View.VISIBLE, main.myDownloadsView.getVisibility());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.msg_dialog);
        assertEquals(main.getString(R.string.download_msg), msg.getText().toString());
        RecyclerView grid = main.findViewById(R.id.grid);
        waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(1).findViewById(R.id.book_cover)).getDrawable() != null);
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
    public void resumeCopiesTheReadingFonts() throws Exception {
        MainActivity main = start();
        for (String f : new String[]{"dmsans.ttf", "literata.ttf", "roboto.ttf", "times.ttf"})
            assertArrayEquals(IOUtils.toByteArray(main.getAssets().open("fonts/" + f)), FileUtils.readFileToByteArray(new File(main.getFilesDir(), "Fonts/" + f)));
    }
}
