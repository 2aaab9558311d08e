/*
 * Drives the audio player as the page would, by posting AudioPlayer JSON through Page.post, and as
 * a user would, by firing the foreground notification's action intents. It then checks the
 * MediaPlayerService player's data source and shadow state, and the scripts recorded in Page.sent.
 * Durations are registered with ShadowMediaPlayer before playback, so no real audio is needed.
 * playList posts the list, then builds the service from the intent the activity started, and runs
 * 3 s of main-looper time. The reading test serves tracks from a loopback HttpServer and expects
 * them stored under the files directory. The Page shadows keep the playback speed and send volume
 * adjustments to the music stream.
 */
package com.mitara.librototal.syc;

import static com.mitara.librototal.syc.Page.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.mitara.librototal.El_Libro_Total.MainActivity;
import com.mitara.librototal.services.MediaPlayerService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/** Job 21: the audio player, driven by the page and by the notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.Recorder.class, Page.Player.class, Page.Session.class, Page.Controls.class, Page.Audio.class})
public class AudioPlayerTest {
    // Nothing listens here: the shadow player answers for any path registered through media().
    static final String MUSIC = "http://localhost/m/";

    // Registers a duration in ms with a 100 ms preparation delay. It must be done before the
    // player reaches that path.
    static void media(String path, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(ms, 100));
    }

    // The extra is a raw JSON fragment that begins with a comma, for example
    // ",\"Parameters\":[\"30\"]", or is empty.
    static void audio(MainActivity main, String action, String extra) {
        post(main, "{\"Module\":\"AudioPlayer\",\"Action\":\"" + action + "\"" + extra + "}");
    }

    /** Posts a PlayList and lets the host create the service that MainActivity started. */
    static MediaPlayerService playList(MainActivity main, String type, String prefix, String urls, int length, int startSecond) {
        // The urls argument is put in unquoted inside the array brackets, so a caller can also
        // close the array and add keys of its own.
        audio(main, "PlayList", ",\"Callback\":\"progress\",\"AudioParams\":{\"Urls\":[" + urls + "],\"UrlPrefix\":\"" + prefix
                + "\",\"StartSecond\":" + startSecond + ",\"LengthAudio\":" + length + ",\"ContentType\":\"" + type
                + "\",\"PlaybackRate\":1,\"Title\":\"Libro\",\"Author\":\"Autora\"}");
        // Robolectric does not run the service the activity asked for. So the test builds it from
        // that queued intent and delivers the first start command itself (startId 1).
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
        // Three seconds covers the 100 ms preparation delay and any start-up work posted with a
        // delay.
        elapse(3);
        return service;
    }

    static void elapse(int seconds) {
        // Advances the main looper's clock, running every post that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Takes the action at this index from the last foreground notification and hands its saved
    // intent straight to onStartCommand (startId 2). It then allows one second for the effect.
    static void tap(MediaPlayerService service, int button) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        service.onStartCommand(shadowOf(n.actions[button].actionIntent).getSavedIntent(), 0, 2);
        elapse(1);
    }

    static void assertPlays(MediaPlayerService service, String path, State state) {
        assertEquals(DataSource.toDataSource(path), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals(state, shadowOf(service.mediaPlayer).getState());
    }

    @Test
    public void musicPlaysAndAnswersItsControls() {
        // c.mp3 is registered now because ReplaceList switches to it later.
        for (String f : new String[]{"a.mp3", "b.mp3", "c.mp3"}) media(MUSIC + f, 60000);
        MainActivity main = start(false);
        MediaPlayerService service = playList(main, "music", MUSIC, "\"a.mp3\",\"b.mp3\"", 60000, 0);
        MediaPlayer player = service.mediaPlayer;
        assertPlays(service, MUSIC + "a.mp3", State.STARTED);
        // The first progress callback carries the current URL and totalTime in seconds: 60000 ms
        // becomes 60.
        assertFalse(find("progress('{\"Module\":\"AudioPlayer\",\"Action\":\"PlayList\",\"currentUrl\":\"" + MUSIC + "a.mp3\"", "\"totalTime\":60,").isEmpty());

        // Action 1 toggles: the first tap pauses, the second resumes, and each sends exactly one
        // message to the page.
        tap(service, 1);
        assertPlays(service, MUSIC + "a.mp3", State.PAUSED);
        assertEquals(1, find("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"Pause\"}").size());
        tap(service, 1);
        assertPlays(service, MUSIC + "a.mp3", State.STARTED);
        assertEquals(1, find("\"ResultString\":\"Resume\"").size());

        // Changing tracks needs a second of looper time; pausing takes effect at once.
        audio(main, "Next", "");
        elapse(1);
        assertPlays(service, MUSIC + "b.mp3", State.STARTED);
        audio(main, "Pause", "");
        assertPlays(service, MUSIC + "b.mp3", State.PAUSED);
        // The speed is set while paused and still holds after Resume, which the Player shadow lets
        // the test read back.
        audio(main, "ChangePlaybackRate", ",\"Parameters\":[\"1.5\"]");
        audio(main, "Resume", "");
        assertPlays(service, MUSIC + "b.mp3", State.STARTED);
        assertEquals(1.5f, player.getPlaybackParams().getSpeed(), 0);
        // The parameter is in seconds: "30" lands at 30000 ms.
        audio(main, "Seek", ",\"Parameters\":[\"30\"]");
        assertEquals(30000, player.getCurrentPosition());
        // The first Previous, 30 s into b.mp3, stays on b.mp3. Only the second Previous goes back
        // to a.mp3.
        audio(main, "Previous", "");
        elapse(1);
        assertPlays(service, MUSIC + "b.mp3", State.STARTED);
        audio(main, "Previous", "");
        elapse(1);
        assertPlays(service, MUSIC + "a.mp3", State.STARTED);

        AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5, one VolumeUp gives 6 and two VolumeDowns give 4. The Audio shadow turns
        // adjustVolume onto STREAM_MUSIC.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        audio(main, "VolumeUp", "");
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio(main, "VolumeDown", "");
        audio(main, "VolumeDown", "");
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The new list gives only file names, and they are expected to resolve against the earlier
        // UrlPrefix.
        audio(main, "ReplaceList", ",\"AudioParams\":{\"Urls\":[\"c.mp3\"],\"Smooth\":true,\"DataMusic\":[{\"Title\":\"Tema\",\"Author\":\"Banda\"}]}");
        elapse(1);
        assertPlays(service, MUSIC + "c.mp3", State.STARTED);
        audio(main, "Close", "");
        // The player reference was taken before Close. Its shadow is expected back in IDLE, and
        // the service to have stopped itself.
        assertEquals(State.IDLE, shadowOf(player).getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aReadingPlaysTracksFetchedAheadAndEnds() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/r/", ex -> {
            byte[] b = ("audio of " + ex.getRequestURI().getPath()).getBytes();
            ex.sendResponseHeaders(200, ex.getRequestURI().getPath().endsWith("c2.mp3") ? 0 : b.length); // 0: chunked, no length
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            MainActivity main = start(false);
            // Gives the data directory block counts (total, free, available) so that StatFs
            // queries there get answers.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
            // Tracks are expected downloaded into AudioBookTemp under the files directory and
            // played from there. So durations are registered for the local paths, not the URLs.
            File dir = new File(main.getFilesDir(), "AudioBookTemp");
            media(dir + "/c1.mp3", 20000);
            media(dir + "/c2.mp3", 20000);
            MediaPlayerService service = playList(main, "reading", "http://localhost:" + server.getAddress().getPort() + "/r/",
                    "\"c1.mp3\",\"c2.mp3\"", 20000, 0);
            // Waits in real time for the download report, then allows one second for playback of
            // c1 to begin.
            await("\"ResultString\":\"EndDownload\"");
            elapse(1);
            assertPlays(service, dir + "/c1.mp3", State.STARTED);
            // c1 holds exactly the served body, while c2 has not been fetched yet.
            assertEquals("audio of /r/c1.mp3", new String(Files.readAllBytes(new File(dir, "c1.mp3").toPath())));
            assertFalse(new File(dir, "c2.mp3").exists());
            // The page names one reader for the whole book.
            audio(main, "ReplaceList", ",\"AudioParams\":{\"Urls\":[\"c1.mp3\",\"c2.mp3\"],\"Smooth\":true,\"Readers\":{\"p1\":\"Lectora\"},\"List\":[\"p1\"]}");

            // Six seconds into c1 the next track is fetched. until() waits in real time while the
            // background download writes the file.
            elapse(6);
            until(() -> new File(dir, "c2.mp3").length() > 0);
            // Fourteen more seconds carry c1, 20 s long, past its end, so c2 plays.
            elapse(14);
            assertPlays(service, dir + "/c2.mp3", State.STARTED);
            assertEquals("audio of /r/c2.mp3", new String(Files.readAllBytes(new File(dir, "c2.mp3").toPath())));
            // The reader comes from the Readers map entry named in List, so "p1" gives "Lectora".
            assertEquals("Lectora", AudioPlayer.reader);
            // No end message comes while c2 still has time left. After its 20 s exactly one
            // arrives, and the service stops itself.
            assertTrue(find("EndAudioBook").isEmpty());
            elapse(20);
            assertEquals(1, find("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"EndAudioBook\"}").size());
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aTrackThatCannotBeLoadedLeavesThePlayerReadyToPlayAgain() {
        media(MUSIC + "a.mp3", 60000);
        // Makes setting bad.mp3 as the data source throw, as an unreachable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MUSIC + "bad.mp3"), new IOException("unreachable"));
        MainActivity main = start(false);
        MediaPlayerService service = playList(main, "music", MUSIC, "\"bad.mp3\"", 60000, 0);
        // After the failed load the service holds no player.
        assertNull(service.mediaPlayer);
        // A new list, with no Callback, must still start playing, beginning with the good track.
        audio(main, "PlayList", ",\"AudioParams\":{\"Urls\":[\"a.mp3\",\"bad.mp3\"],\"UrlPrefix\":\"" + MUSIC + "\",\"LengthAudio\":60000,\"ContentType\":\"music\",\"PlaybackRate\":1}");
        elapse(1);
        assertPlays(service, MUSIC + "a.mp3", State.STARTED);
        // Two Next steps past the failing track end with a.mp3 playing again.
        audio(main, "Next", "");
        elapse(1);
        audio(main, "Next", "");
        elapse(1);
        assertPlays(service, MUSIC + "a.mp3", State.STARTED);
    }

    @Test
    public void aTrackWithUnderThreeSecondsLeftGivesWayToTheNext() {
        media(MUSIC + "a.mp3", 60000);
        media(MUSIC + "b.mp3", 60000);
        // Starting at second 58 of 60 leaves 2 s, under 3, so b.mp3 plays from its first seconds.
        MediaPlayerService service = playList(start(false), "music", MUSIC, "\"a.mp3\",\"b.mp3\"", 60000, 58);
        assertPlays(service, MUSIC + "b.mp3", State.STARTED);
        assertTrue(service.mediaPlayer.getCurrentPosition() < 3000);
    }

    @Test
    public void theLastTrackWithUnderThreeSecondsLeftStillPlays() {
        media(MUSIC + "a.mp3", 60000);
        media(MUSIC + "b.mp3", 60000);
        // The fragment closes the Urls array, adds StartIdx 1, and opens a dummy "x" array for the
        // template's closing bracket. b.mp3 is then the last track and still plays at second 58.
        MediaPlayerService service = playList(start(false), "music", MUSIC, "\"a.mp3\",\"b.mp3\"],\"StartIdx\":1,\"x\":[", 60000, 58);
        assertPlays(service, MUSIC + "b.mp3", State.STARTED);
    }
}
