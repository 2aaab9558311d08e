package com.mitara.librototal.El_Libro_Total;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static String lastUrl(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.webViewHome)).getLastLoadedUrl();
    }

    @Test
    public void offlineStartLoadsTheOfflinePage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("file:///android_asset/index.html", lastUrl(main));
    }

    @Test
    public void unansweredProbeLoadsTheMaintenancePage() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 100 && lastUrl(c.get()) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("file:///android_asset/mantenimiento/index.html?tipo=1", lastUrl(c.get()));
    }
}
