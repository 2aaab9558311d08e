/*
 * Robolectric tests of two rules the library depends on. Stored books are keyed by their content
 * and take their names from the file name, from a query parameter or from PDF metadata. Statistics
 * logged offline are queued in a file and sent ahead of the next statistic logged while online.
 * ConscryptMode OFF leaves the JDK's own security providers in place for the local HTTPS portal.
 */
package com.mitara.librototal.El_Libro_Total;

import static com.mitara.librototal.El_Libro_Total.LibraryTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.mitara.bookreader.app.Storage;
import com.mitara.librototal.offline.utils.EpubUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;

/** The rules that the library's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LibraryRulesTest {
    @Test
    public void storedBooksAreKeptOnceByContentAndNamed() throws Exception {
        // The same bytes are stored under two names. Both loads give one md5 and a single stored
        // book, and the second load has a later time because store pauses between loads.
        byte[] e = epub("Alpha", "Bo Author", "Drama", "1902-05-01", "S");
        Storage.Book a = store("a.epub", e), b = store("copy.epub", e);
        assertEquals(a.md5, b.md5);
        assertTrue(b.info.last > a.info.last);
        assertEquals(1, new Storage(ctx()).list().size());

        // A name shaped like "12_34" with a YEAR query parameter fills libro 12, trad 34 and year
        // 1950. "x12_34" does not match that shape, so it gets 0 and 0, and the year comes from
        // the EPUB date 1901.
        Storage.Book portal = new Storage(ctx()).load(Uri.fromFile(file("12_34.epub", epub("Z", "A", "G", "1901", "S"))).buildUpon().appendQueryParameter("YEAR", "1950").build(), null);
        assertEquals("12 34 1950", portal.info.libro + " " + portal.info.trad + " " + portal.info.year);
        Storage.Book other = store("x12_34.epub", epub("Y", "A", "G", "1901", "S"));
        assertEquals("0 0 1901", other.info.libro + " " + other.info.trad + " " + other.info.year);
        // A PDF with no title is named after its file without the extension. A titled PDF uses its
        // metadata title.
        assertEquals("Field guide", store("Field guide.pdf", pdf(null)).info.title);
        assertEquals("Manual", store("m.pdf", pdf("Manual")).info.title);
    }

    @Test
    public void statisticsQueuedOfflineGoWithTheNextOnlineLog() throws Exception {
        // The online network info is kept before going offline so it can be restored later.
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        // While offline, the call is only queued. The queued entry's id_act reads "94" for this
        // "93" call.
        EpubUtils.logStatistics(ctx(), "93", "Open Book", "Alpha");
        waitFor(() -> statistics().length() == 1);
        assertEquals("94", statistics().getJSONObject(0).getString("id_act"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once online with the portal running, the next log posts the queued entry first and the
        // new one after it, joined by separators and form-encoded (spaces become "+"). The queue
        // file is then emptied.
        try (Portal portal = new Portal(new HashMap<>())) {
            EpubUtils.logStatistics(ctx(), "92", "Copy Book", "Manual");
            waitFor(() -> portal.posted.containsKey("/app/log_stats_new.jsp") && statistics().length() == 0);
            String body = new String(portal.posted.get("/app/log_stats_new.jsp"), "UTF-8");
            assertTrue(body, body.startsWith("data=94lt_separator_lineOpen+Booklt_separator_lineAlpha+-+%5B"));
            assertTrue(body, body.endsWith("lt_separator_data92lt_separator_lineCopy+Booklt_separator_lineManual"));
        }
        assertEquals("[]", statistics().toString());
    }
}
