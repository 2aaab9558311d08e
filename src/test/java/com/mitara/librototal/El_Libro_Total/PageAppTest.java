/*
 * Drives MainActivity under Robolectric with the Page shadows and checks what the web page
 * receives about connectivity and from the App module. Each test starts or launches the activity
 * through Page helpers and sends App requests as JSON bridge messages built by app(). It then
 * checks the recorded replies with find or await, or reads the home WebView's last loaded URL and
 * the toolbar's colour. The recorded messages live in Page's sent list, which one test clears
 * between steps.
 */
package com.mitara.librototal.El_Libro_Total;

import static com.mitara.librototal.syc.Page.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;

import com.mitara.librototal.syc.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Jobs 2 and 3: connectivity and the bridge's App module, as the page sees them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.Recorder.class, Page.Player.class, Page.Session.class, Page.Controls.class, Page.Audio.class})
public class PageAppTest {
    // Used both as the VIEW intent's data and inside the expected deepLinkUrl replies, so the
    // assertions compare against exactly the launching URI; aLinkReachesThePageOnce appends ?p=2
    // to it for a second link.
    static final String LINK = "https://www.bookportal.example/portal/libro/7";

    // Reads the last URL the home WebView loaded, as recorded by Robolectric's WebView shadow;
    // until() polls it to wait for navigation.
    static String url(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.webViewHome)).getLastLoadedUrl();
    }

    // Builds a bridge message with Module App, the given Action, a Callback named cb plus the
    // action, and params placed raw inside the Parameters array; for GetLaunchCounter with empty
    // params the array is [] and the reply is looked for under cbGetLaunchCounter. Params must
    // already be JSON-quoted values separated by commas.
    static void app(MainActivity main, String action, String params) {
        post(main, "{\"Module\":\"App\",\"Action\":\"" + action + "\",\"Callback\":\"cb" + action + "\",\"Parameters\":[" + params + "]}");
    }

    // Casts the toolbar background to ColorDrawable, so a toolbar with any other background fails
    // here with ClassCastException.
    static int toolbarColour(MainActivity main) {
        return ((ColorDrawable) main.toolbar.getBackground()).getColor();
    }

    @Test
    public void networkChangesReachThePage() throws Exception {
        // Started offline, the page begins on the bundled index asset.
        MainActivity main = start(false);
        assertEquals(main.getString(R.string.assets_index), url(main));
        network(true);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The first connection probes the portal (nothing answers here, so: the maintenance page).
        until(() -> url(main).equals(main.getString(R.string.assets_maintenance) + "1"));
        // The first broadcast sends no Connectivity message to the page; only the following
        // broadcast sends one with IsConnected true.
        assertTrue(find("Connectivity").isEmpty());
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("{\"Module\":\"Connectivity\",\"Action\":\"OnCurrentConnectivityChanged\",\"IsConnected\":\"true\"}");
        // With the network off, the next broadcast must send IsConnected false.
        network(false);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("\"IsConnected\":\"false\"");
    }

    @Test
    public void appModuleAnswersThePage() throws Exception {
        start(false);
        // This second launch carries the link as ACTION_VIEW data, which ProcessDeepLink later
        // returns; after the earlier start, the launch counter reads 2.
        ActivityController<MainActivity> c = launch(false, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        MainActivity main = c.get();
        app(main, "Capabilities", "");
        assertFalse(find("cbCapabilities('{\"Capabilities\":[{\"Module\":\"KeyChain\"").isEmpty());
        app(main, "GetMobileSystemData", "");
        assertFalse(find("cbGetMobileSystemData(", "\"versionApp\": \"1.32\"", "\"apiLevel\": \"35\"").isEmpty());
        app(main, "GetLaunchCounter", "");
        assertEquals("cbGetLaunchCounter('{\"launchCounter\":2}')", await("cbGetLaunchCounter"));
        // Parameters are red, green and blue as decimal strings: 11, 28 and 43 are 0x0B, 0x1C and
        // 0x2B, giving opaque 0xFF0B1C2B on both the toolbar and the status bar.
        app(main, "SetMainViewBGColor", "\"11\",\"28\",\"43\"");
        assertEquals(0xFF0B1C2B, toolbarColour(main));
        assertEquals(0xFF0B1C2B, main.getWindow().getStatusBarColor());
        app(main, "ProcessDeepLink", "");
        assertEquals("cbProcessDeepLink('{\"deepLinkUrl\":\"" + LINK + "\"}')", await("cbProcessDeepLink"));
        app(main, "MoveTaskToBackApp", "");
        // MoveTaskToBackApp shows up as a started intent with the HOME category.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        app(main, "ConnectToLTotalService", "");
        // ConnectToLTotalService ends on the same maintenance page URL, ending in 1, as the first
        // connection did.
        until(() -> url(main).equals(main.getString(R.string.assets_maintenance) + "1"));

        // Copies the current configuration and changes only the orientation, so the controller's
        // configurationChange reports landscape to the page.
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(landscape);
        await("{\"Module\":\"App\",\"Action\":\"Orientation\",\"ResultString\":\"landscape\"}");
        main.onBackPressed();
        await("{\"Module\":\"App\",\"Action\":\"AndroidBack\"}");
        c.pause();
        await("{\"Module\":\"App\",\"Action\":\"Focus\",\"ResultString\":\"Background\"}");
        // After the clear, await can only match messages sent from the resume onwards.
        sent.clear();
        c.resume();
        await("{\"Module\":\"App\",\"Action\":\"Focus\",\"ResultString\":\"Foreground\"}");
    }

    @Test
    public void eachPageColourPicksItsTheme() {
        MainActivity main = start(false);
        // Each row is red, green, blue and the expected toolbar colour: black and white map to
        // themselves, 251,246,226 maps to 0xFFFFF7E0 rather than its own value, and 12,28,43 lands
        // on the same 0xFF0B1C2B as 11,28,43.
        int[][] pageAndBar = {{0, 0, 0, 0xFF000000}, {251, 246, 226, 0xFFFFF7E0}, {255, 255, 255, 0xFFFFFFFF},
                {11, 28, 43, 0xFF0B1C2B}, {12, 28, 43, 0xFF0B1C2B}};
        for (int[] c : pageAndBar) {
            app(main, "SetMainViewBGColor", "\"" + c[0] + "\",\"" + c[1] + "\",\"" + c[2] + "\"");
            assertEquals(c[3], toolbarColour(main));
        }
    }

    @Test
    public void aLinkReachesThePageOnce() {
        ActivityController<MainActivity> c = launch(false, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        app(c.get(), "ProcessDeepLink", "");
        app(c.get(), "ProcessDeepLink", "");
        // Asking twice yields only one deepLinkUrl reply, so the launch link is handed out once.
        assertEquals(1, find("deepLinkUrl").size());
        // A link arriving while the activity runs is pushed to the page through
        // processDeepLinkCallback without a request, once idle() has run the looper.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "?p=2")));
        idle();
        assertEquals(1, find("processDeepLinkCallback('{\"deepLinkUrl\":\"" + LINK + "?p=2\"}')").size());
    }
}
