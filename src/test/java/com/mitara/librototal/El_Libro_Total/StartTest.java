/*
 * Checks how the app starts and what its home WebView shows, using Robolectric. The tests cover an
 * offline launch, an online launch whose status probe gets no answer, the CheckLTotalService probe
 * against a local HTTP server, and the page's file chooser. The lastUrl helper reads the last URL
 * loaded into the home WebView. The probing tests poll: they sleep, then run the main looper's
 * queue, so that results posted back from background work can arrive.
 */
package com.mitara.librototal.El_Libro_Total;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Null until the activity has loaded something, which is what the polling loop below waits on.
     */
    static String lastUrl(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.webViewHome)).getLastLoadedUrl();
    }

    @Test
    public void offlineStartLoadsTheOfflinePage() {
        // Clearing the active network must happen before setup() builds the activity, so the
        // activity sees the device as offline when it starts.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("file:///android_asset/index.html", lastUrl(main));
    }

    @Test
    public void unansweredProbeLoadsTheMaintenancePage() throws Exception {
        // The network is left as Robolectric provides it, so this launch goes online and probes.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls up to 100 times at 100 ms, about 10 s, and stops at the first loaded URL. Idling
        // the main looper lets results posted from background threads land.
        for (int i = 0; i < 100 && lastUrl(c.get()) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("file:///android_asset/mantenimiento/index.html?tipo=1", lastUrl(c.get()));
    }

    /**
     * Returns "SUCCESS", "FAILURE " plus the failure type, or null if neither callback ran within
     * about 5 s (100 polls of 50 ms). The one-element array lets the anonymous listener write a
     * result that this method can read.
     */
    static String probe(String url) throws Exception {
        String[] got = {null};
        new CheckLTotalService(new ICheckLTotalServiceEventListener() {
            public void onSuccess() { got[0] = "SUCCESS"; }
            public void onFailure(int failureType, String mensaje) { got[0] = "FAILURE " + failureType; }
        }).execute(url);
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    public void eachProbeReportsItsOwnAnswer() throws Exception {
        // The handler reads this array on every request, so one server can answer 200 first and
        // 403 afterwards.
        int[] status = {200};
        // Port 0 takes any free port on the loopback address, and a backlog of 0 uses the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            // A length of -1 sends the status with no body.
            x.sendResponseHeaders(status[0], -1);
            x.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/portal/monitoreo.jsp";
            assertEquals("SUCCESS", probe(url));
            status[0] = 403;
            // A 403 is expected to report failure type -1.
            assertEquals("FAILURE -1", probe(url));
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            server.stop(0);
        }
    }

    @Test
    public void thePagesFileChooserHandsOnWhatWasChosenOrNothing() {
        // As on a device, the public folders lie in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.webViewHome);
        Uri[][] chosen = new Uri[1][];
        // The lambda stores whatever array the page would receive. Passing null as the chooser
        // parameters is accepted here.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        // The chooser is expected as an activity started for a result. Its first initial intent is
        // a camera capture that writes to a content Uri.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // An OK result whose data holds one Uri should reach the page as exactly that one-element
        // array.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://fotos/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://fotos/1")}, chosen[0]);

        // A second round: cancelling with null data must call back with null. Because chosen[0]
        // still holds the earlier array, a null afterwards shows the callback really ran.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }
}
