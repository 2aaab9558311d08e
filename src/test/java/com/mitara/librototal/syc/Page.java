package com.mitara.librototal.syc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.mitara.librototal.El_Libro_Total.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: starts the app as a user would, records what it sends to the page, and plays the host's part. */
public class Page {
    public static final List<String> sent = new ArrayList<>();
    private static NetworkInfo network;

    @Implements(WebView.class)
    public static class Recorder extends ShadowWebView {
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            sent.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The host's player keeps its playback speed (Robolectric's answers none). */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() { return params; }

        @Implementation
        protected void setPlaybackParams(PlaybackParams p) { params = p; }
    }

    /** The host hands a controller's transport controls to the session's callback. */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        static MediaSession.Callback callback;

        @Implementation
        protected void setCallback(MediaSession.Callback cb, Handler handler) { callback = cb; }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @Implementation
        protected void play() { Session.callback.onPlay(); }

        @Implementation
        protected void pause() { Session.callback.onPause(); }

        @Implementation
        protected void stop() { Session.callback.onStop(); }
    }

    /** The host turns the volume keys' adjustment onto the music stream. */
    @Implements(AudioManager.class)
    public static class Audio extends ShadowAudioManager {
        @Implementation
        protected void adjustVolume(int direction, int flags) { adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags); }
    }

    /** Takes the host's network away, or gives it back. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Launches MainActivity (with the intent, if any) offline (offline page, no probe) or online. */
    public static ActivityController<MainActivity> launch(boolean online, Intent intent) {
        if (!online) network(false);
        AudioPlayer.service = null; // a fresh process has no player yet
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        sent.clear();
        return c;
    }

    public static MainActivity start(boolean online) {
        return launch(online, null).get();
    }

    public static void post(MainActivity main, String json) {
        main.jsHandlerHome.postMessage(json);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and background work run until the condition holds (at most 10 s). */
    public static void until(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("waited in vain; the page got " + sent, ok.getAsBoolean());
    }

    /** The scripts sent so far that contain every given part. */
    public static List<String> find(String... parts) {
        List<String> found = new ArrayList<>();
        for (String s : sent) {
            boolean all = true;
            for (String p : parts) all &= s.contains(p);
            if (all) found.add(s);
        }
        return found;
    }

    /** Waits for a script with all these parts and returns the last such. */
    public static String await(String... parts) throws InterruptedException {
        until(() -> !find(parts).isEmpty());
        List<String> f = find(parts);
        return f.get(f.size() - 1);
    }
}
