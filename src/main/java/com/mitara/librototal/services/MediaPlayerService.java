/*
 * Runs the app's audio playback as an Android service. It owns one MediaPlayer, a media session
 * with its controller, and the foreground media notification, and it reports to the static
 * AudioPlayer and, through JavascriptHandler, to the web layer. play, pause and stop move the
 * player between states, and each change goes through updatePlaybackState, which publishes to the
 * session, starts progress polling, calls AudioPlayer.statusChanged and refreshes the
 * notification. mediaPlayerState reads the state back from the session, and play's branches and
 * the getters decide by it. Notification buttons return as start intents that handleIntent
 * forwards to the session or to AudioPlayer.
 */
package com.mitara.librototal.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.mitara.librototal.El_Libro_Total.MainActivity;
import com.mitara.librototal.El_Libro_Total.R;
import com.mitara.librototal.syc.AudioPlayer;
import com.mitara.librototal.syc.JavascriptHandler;
import com.mitara.librototal.syc.MediaSessionCallback;

import java.io.IOException;

/**
 * Registered as its own listener for player events and audio focus. onBind returns null, so the
 * service is only started, and other code reaches it through the static AudioPlayer.service
 * reference set in initComponents.
 */
public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener {

    private static final String TAG = MediaPlayerService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "ltotal_notification";

    /**
     * True from API 31 (VERSION_CODES.S), where a PendingIntent must state whether it is mutable.
     * It picks FLAG_IMMUTABLE or FLAG_MUTABLE for the notification intents.
     */
    private static final boolean API_LEVEL_MORE_THAN_30 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;

    /**
     * Only play takes this lock, so two play calls cannot interleave their reads of the session
     * state with the stop, reset and prepare of the player.
     */
    private final Object mLock = new Object();
    /**
     * Created lazily by initializePlayer. stop only resets it, while onDestroy and a failed first
     * play release it and set it to null.
     */
    public MediaPlayer mediaPlayer;
    public Handler playingHandler = new Handler();
    private PowerManager.WakeLock mWakeLock;
    private WifiManager.WifiLock mWiFiLock;
    /**
     * Set when focus is lost, transiently or for good, while playing. On regaining focus it
     * triggers an automatic resume, and pause reads it to report the pause to the web layer.
     */
    public boolean lostAudioFocus;
    /**
     * Set only on a loss where ducking is allowed. The next focus gain uses it to restore full
     * volume.
     */
    private boolean lostAudioFocusTransient;
    /**
     * Assigned in requestAudioFocus, so it stays null until the first play reaches that call, and
     * volumeUp and volumeDown do nothing before then.
     */
    private AudioManager audioManager;
    private JavascriptHandler jsHandler;
    public MediaControllerCompat mediaControllerCompat;
    private MediaSessionCompat mediaSessionCompat;
    /**
     * Buffered length in milliseconds, as computed in onBufferingUpdate.
     */
    private int buffered = 0;
    /**
     * Last path segment of the current track, e.g. "track.mp3" for "a/b/track.mp3".
     */
    private String dataSource = null;
    /**
     * elapsedRealtime of the last intent that handleIntent accepted.
     */
    private long mLastClickTime = 0;

    /**
     * Actions carried by the intents that the notification buttons send back to this service;
     * handleIntent switches on them.
     */
    private static final String ACTION_PLAY = "com.android.action.PLAY";
    private static final String ACTION_PAUSE = "com.android.action.PAUSE";
    private static final String ACTION_NEXT = "com.android.action.NEXT";
    private static final String ACTION_PREVIOUS = "com.android.action.PREVIOUS";
    private static final String ACTION_STOP = "com.android.action.STOP";

    /**
     * Runs at instantiation, so AudioPlayer.service points at this instance before onCreate. It
     * requires AudioPlayer.jsHandler to be set, since initComponents dereferences it.
     */
    public MediaPlayerService() {
        initComponents();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Publishes this instance as AudioPlayer.service and keeps the shared handler. The permission
     * check runs only when the handler's main activity is set.
     */
    public void initComponents() {
        AudioPlayer.service = this;
        jsHandler = AudioPlayer.jsHandler;
        if (jsHandler.main != null) {
            jsHandler.main.checkNotificationPermission();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if ( jsHandler == null ) {
            initComponents();
        }

        initializePlayer();
        initMediaSession();
        createNotificationChannel();

        jsHandler.main.isServiceInitilized = true;
        jsHandler.main.isServiceInitilizing = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification buttons reach the service here as start intents. The return value is the
        // Service default restart behaviour.
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Another app may play quietly over this one, so the volume drops to 10% instead of
            // pausing, and only if the player was playing.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    lostAudioFocusTransient = true;
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;

            // Short loss: the player pauses and the flag is kept, so the matching gain resumes it.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    lostAudioFocus = true;
                    pause();
                }
                break;

            // Permanent loss also abandons focus before pausing. lostAudioFocus is still set, so
            // pause reports the pause to the web layer.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    lostAudioFocus = true;
                    audioManager.abandonAudioFocus(this);
                    pause();
                }
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                // Undoes the ducking applied in the CAN_DUCK case.
                if (lostAudioFocusTransient) {
                    lostAudioFocusTransient = false;
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }

                // Resumes only if focus was lost while playing. initializePlayer does nothing here
                // unless the player had been released.
                if (lostAudioFocus) {
                    lostAudioFocus = false;

                    initializePlayer();

                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
                        // Tells the web layer that playback resumed, with a separate message for
                        // each of the reading and music content types.
                        if (AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_READING)) {
                            jsHandler.javascriptCall("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"PlayAudioBook\"}", null);
                        }
                        if (AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_MUSIC)) {
                            jsHandler.javascriptCall("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"Resume\"}", null);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Turns the percent into milliseconds of media. For example, 200000 ms at 45% gives 90000.
        // The long cast keeps a product such as 30000000 × 100 within range. Outside the playing
        // and paused states the duration is not read and the result is 0.
        int buffer = (mediaPlayerState() == PlaybackStateCompat.STATE_PLAYING || mediaPlayerState() == PlaybackStateCompat.STATE_PAUSED) ? (int) ((long) mediaPlayer.getDuration() * percent / 100) : 0;
        Log.i(TAG, " onBufferingUpdate. BUFFER DURATION * %: " + buffer);
        if (buffer != getBuffered()) {
            setBuffered(buffer);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // At the end of a track, AudioPlayer decides what plays next.
        AudioPlayer.nextOnComplete();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // ERROR is published before stop overwrites it with STOPPED, so AudioPlayer.statusChanged
        // sees both in turn.
        updatePlaybackState(PlaybackStateCompat.STATE_ERROR);
        Log.e(TAG, " onError what: " + what + " extra: " + extra);
        stop();

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Reached after prepareAsync in play. Publishing PLAYING also starts the progress loop and
        // refreshes the notification.
        mediaPlayer.start();
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.prepare();
            SystemClock.sleep(900);
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, " onSeekComplete: " + e);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.i(TAG, " onInfo, what: " + what + ", extra: " + extra);
        return false;
    }

    @Override
    public void onDestroy() {
        // stop resets the player and drops the locks and the session; only here is the MediaPlayer
        // object itself released.
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, the service stops itself, removes its notification and
        // clears the activity's initialized flag.
        stopSelf();
        stopForeground(true);

        jsHandler.main.isServiceInitilized = false;
        super.onTaskRemoved(rootIntent);
    }

    public void initializePlayer() {
        // Returns at once if a player exists. A new player gets this service as its listener for
        // buffering, completion, error, prepared and info events, and a wake lock is taken.
        if (mediaPlayer != null) {
            return;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        lockCPU();
    }

    public void initMediaSession() {
        // Created only once. mediaPlayerState and handleIntent use the controller built on the
        // session token. Media buttons and transport controls are routed to MediaSessionCallback.
        if (mediaSessionCompat != null) {
            return;
        }

        try {
            mediaSessionCompat = new MediaSessionCompat(getApplicationContext(), "LibroTotalStreamingAudio");
            mediaControllerCompat = new MediaControllerCompat(getApplicationContext(), mediaSessionCompat.getSessionToken());

            mediaSessionCompat.setActive(true);
            mediaSessionCompat.setCallback(new MediaSessionCallback(this));
            mediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        } catch (Exception e) {
            Log.e(TAG, " initMediaSession: " + e);
        }
    }

    // Reports progress every 250 ms while playing
    public Runnable playingHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            onPlaying();
            // The loop ends by itself once the session leaves STATE_PLAYING. onStatusChanged posts
            // it again at the next switch to playing.
            if ( mediaPlayerState() == PlaybackStateCompat.STATE_PLAYING )
                playingHandler.postDelayed(playingHandlerRunnable, 250);
        }
    };

    /**
     * Called on each progress tick and passed on to AudioPlayer.
     */
    protected void onPlaying() {
        AudioPlayer.playing();
    }

    private void setMediaPlayerDataSource(final MediaPlayer mediaPlayer, final String uriString) throws IOException {
        if (uriString.startsWith("content://")) {
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(uriString));
        } else {
            mediaPlayer.setDataSource(uriString);
        }
    }

    /**
     * Picks its action from the session state. When paused, it resumes the loaded track and
     * ignores path. When playing, it swaps to the new path. With no state or no player, it starts
     * from scratch. While BUFFERING it does nothing, so a repeated call during preparation does
     * not restart the load. Speed is applied on each branch that acts.
     */
    public void play(String path, float playbackSpeed) {
        Log.i(TAG, " play: " + path+" speed: "+playbackSpeed);
        try {
            // Stops the progress loop before the state changes. onStatusChanged restarts it when
            // PLAYING is published.
            playingHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e(TAG, " play: " + e);
        }

        synchronized (mLock) {
            // Resume: the track continues from its paused position, and the focus flags are
            // cleared by requestAudioFocus.
            if (mediaPlayer != null && mediaPlayerState() == PlaybackStateCompat.STATE_PAUSED) {
                try {
                    requestAudioFocus();
                    mediaPlayer.start();
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
                    startNotification(false);
                    updateMediaMetadataCompat();
                    setPlaybackRate(playbackSpeed);
                } catch (Exception e) {
                    Log.e(TAG, " play synchronized: " + e);
                }

            } else if (mediaPlayer != null && mediaPlayer.isPlaying() || mediaPlayerState() == PlaybackStateCompat.STATE_PLAYING) {
                try {
                    updatePlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT);
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING);
                    setMediaPlayerDataSource(mediaPlayer, path);
                    mediaPlayer.prepareAsync();
                    // Keeps the last path segment, e.g. "books/a/ch02.mp3" gives "ch02.mp3".
                    String[] split = path.split("/");
                    dataSource = split[split.length-1];
                    // true shows the placeholder notification while the new track loads.
                    startNotification(true);
                    setPlaybackRate(playbackSpeed);
                } catch (Exception e) {
                    // The player is left idle with no track, as before the first play, so the next
                    // play prepares it again.
                    mediaPlayer.reset();
                    updatePlaybackState(PlaybackStateCompat.STATE_NONE);
                    Log.e(TAG, " play. Unable to UpdatePlaybackState: " + e);
                }

            } else if (!(mediaPlayerState() == PlaybackStateCompat.STATE_BUFFERING)) {
                Log.i(TAG, " play. MediaPlayerState: " + mediaPlayerState());
                // A first play, or one after a failed play released the player.
                if ( mediaPlayerState() == PlaybackStateCompat.STATE_NONE || mediaPlayer == null ) {
                    try {
                        // The player must exist before its data source is set. BUFFERING is
                        // published before prepareAsync, so onPrepared's PLAYING comes after it.
                        initializePlayer();
                        requestAudioFocus();
                        setMediaPlayerDataSource(mediaPlayer, path);
                        updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING);
                        mediaPlayer.prepareAsync();
                        String[] split = path.split("/");
                        dataSource = split[split.length-1];
                        // The Wi-Fi lock is taken only on this fresh-start path, and only when a
                        // network is connected.
                        lockWiFi();
                        updateMediaMetadataCompat();
                        // false builds the full notification from the metadata just set.
                        startNotification(false);
                        setPlaybackRate(playbackSpeed);
                    } catch (Exception e) {
                        // STOPPED is published first, while the player still exists, because
                        // updatePlaybackState ignores calls once it is null. Then the player is
                        // released and nulled and both locks are dropped, so the next play takes
                        // the mediaPlayer == null path and rebuilds everything.
                        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        unlockCPU();
                        unlockWiFi();
                        Log.e(TAG, " play. CRASH: " + e);
                    }
                }
            }
        }
    }

    /**
     * Publishes PAUSED even when the player was not playing, so the next play takes the resume
     * branch. The web layer hears of it only when lostAudioFocus is set.
     */
    public void pause() {
        if (mediaPlayer == null)
            return;

        if ( lostAudioFocus && AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_READING) ) {
            jsHandler.javascriptCall("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"PauseAudioBook\"}", null);
        }

        if ( lostAudioFocus && AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_MUSIC) ) {
            jsHandler.javascriptCall("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"Pause\"}", null);
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * After this the media session is released, so updatePlaybackState and startNotification
     * return early until initMediaSession runs again.
     */
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
        // The player object is kept in the idle state; onDestroy releases it.
        mediaPlayer.reset();
        stopSelf();
        stopForeground(true);
        unlockWiFi();
        unlockCPU();
        unregisterMediaSessionCompat();

        jsHandler.main.isServiceInitilized = false;
        // The device rotation lock is lifted only for reading content. contentType is null-checked
        // here.
        if (AudioPlayer.contentType != null && AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_READING)) {
            jsHandler.main.lockDeviceRotation(false);
        }
    }

    public void seek(int position) {
        // position is in milliseconds.
        if ( mediaPlayer != null )
            mediaPlayer.seekTo(position);
    }

    public void volumeUp() {
        // Changes the system volume through AudioManager, not the player's own volume.
        if ( mediaPlayer != null && audioManager != null )
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE,
            AudioManager.FLAG_PLAY_SOUND);
    }
    public void volumeDown() {
        if ( mediaPlayer != null && audioManager != null )
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER,
            AudioManager.FLAG_PLAY_SOUND);
    }
    public void setPlaybackRate(float playbackRate) {
        // Reads the current params so that only speed changes. For example, 1.5f plays 50% faster.
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        params.setSpeed(playbackRate);
        mediaPlayer.setPlaybackParams(params);
    }

    public int mediaPlayerState() {
        // Reads the state last published to the session, not the MediaPlayer, and gives STATE_NONE
        // before anything has been published.
        return mediaControllerCompat.getPlaybackState() != null ? mediaControllerCompat.getPlaybackState().getState() : PlaybackStateCompat.STATE_NONE;
    }



    public void updateMetadata() {
        // Refreshes the session metadata and the notification, and also tries to take the Wi-Fi
        // lock.
        lockWiFi();
        updateMediaMetadataCompat();
        onCoverReloaded();
    }

    public void updateMediaMetadataCompat() {
        if (mediaSessionCompat == null)
            return;

        MediaMetadataCompat.Builder meta = new MediaMetadataCompat.Builder();

        String title = AudioPlayer.title;
        // The locals are crossed: author holds AudioPlayer.reader and artist holds
        // AudioPlayer.author.
        String author = AudioPlayer.reader;
        String artist = AudioPlayer.author;

        // Music takes title and author from the current dataMusic entry when that list is
        // non-empty, and otherwise from AudioPlayer's own fields.
        if ( AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_MUSIC) && AudioPlayer.dataMusic != null && AudioPlayer.dataMusic.length > 0 ) {
            title = AudioPlayer.dataMusic[AudioPlayer.currentIdx].Title;
            artist = AudioPlayer.dataMusic[AudioPlayer.currentIdx].Author;
        } else if ( AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_MUSIC) ) {
            title = AudioPlayer.title;
            artist = AudioPlayer.author;
        }

        Log.i(TAG, "updateMediaMetadataComp. artistOrig: "+artist+" title: "+title+" artist: "+author);
        meta.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        // For reading, the artist line needs a known author, and the reader is appended when
        // known. For example, author "A" and reader "B" give "A — Leído por B".
        if (AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_READING) && artist != null) {
            String unSpecifiedArtist = artist;
            if (author != null) {
                unSpecifiedArtist = unSpecifiedArtist + " \u2014 Le\u00eddo por "+author;
            }
            meta.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, unSpecifiedArtist);
        }
        if (AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_MUSIC)) {
            meta.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
        }
        // getCover falls back to the bundled cover art.
        meta.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, getCover());
        mediaSessionCompat.setMetadata(meta.build());
    }

    public void unregisterMediaSessionCompat() {
        // Release errors are logged and swallowed, so stop goes on with its remaining steps.
        try {
            if (mediaSessionCompat != null) {
                mediaSessionCompat.release();
                mediaSessionCompat = null;
            }
        } catch (Exception e) {
            Log.e(TAG, " unregisterMediaSessionCompat: " + e);
        }
    }

    public void startNotification(boolean isUpdate) {
        // Each call rebuilds the notification and calls startForeground again, and posting with
        // the same NOTIFICATION_ID replaces the earlier one. The text comes from the session
        // metadata, so it stays empty until updateMediaMetadataCompat has run.
        if (mediaSessionCompat == null) {
            return;
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(getResources().getString(R.string.intent_action));
        notificationIntent.addCategory(getResources().getString(R.string.intent_category));

        PendingIntent pendingIntent;

        // Tapping the notification reopens MainActivity, reusing an existing instance through
        // CLEAR_TOP with SINGLE_TOP.
        if ( API_LEVEL_MORE_THAN_30 )
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        MediaMetadataCompat mediaMetadataCompat = mediaControllerCompat.getMetadata();
        MediaStyle mediaStyle = new MediaStyle();

        Intent intentStop = new Intent(this, MediaPlayerService.class);
        intentStop.setAction(ACTION_STOP);
        PendingIntent pendingIntentStop;

        if ( API_LEVEL_MORE_THAN_30 )
            pendingIntentStop = PendingIntent.getService(this, 1, intentStop, PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntentStop = PendingIntent.getService(this, 1, intentStop, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The cancel button sends ACTION_STOP back to this service.
        mediaStyle.setShowCancelButton(true);
        mediaStyle.setCancelButtonIntent(pendingIntentStop);
        String trackTitle = "";
        String artist = "";
        String album = "";
        if (mediaMetadataCompat != null) {
            trackTitle = mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            artist = mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
            album = mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setStyle(mediaStyle)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(trackTitle)
                .setContentText(artist)
                .setContentInfo(album)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setColor(Color.BLACK)
                .setLargeIcon(getCover())
                .setContentIntent(pendingIntent)
                .setShowWhen(false)
                .setOngoing(mediaPlayerState() == PlaybackStateCompat.STATE_PLAYING)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setFullScreenIntent(pendingIntent, true);

        // While a new track loads, the text becomes "....", and the notification is ongoing only
        // if the state is BUFFERING.
        if ( isUpdate ) {
            notificationBuilder.setContentTitle("....").setContentText("").setContentInfo("")
                    .setOngoing(mediaPlayerState() == PlaybackStateCompat.STATE_BUFFERING)
            ;
        }

        notificationBuilder.addAction(generateActionCompat(R.drawable.ic_action_previous, "Previous", ACTION_PREVIOUS));
        addPlayPauseActionCompat(notificationBuilder);
        notificationBuilder.addAction(generateActionCompat(R.drawable.ic_action_next, "Next", ACTION_NEXT));

        // The indices refer to the three actions added just above: previous, play/pause and next.
        mediaStyle.setShowActionsInCompactView(0, 1, 2);
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    public void createNotificationChannel() {
        // Channels exist from Android O onward. Calling this again with the same id does not
        // create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, this.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(this.getResources().getString(R.string.app_name));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if ( manager != null ) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    public NotificationCompat.Action generateActionCompat(int icon, String title, String intentAction) {
        // All actions share request code 1, yet they remain separate PendingIntents because their
        // intent actions differ. From API 31, FLAG_MUTABLE replaces the update and cancel flags.
        Intent intent = new Intent(getApplicationContext(), MediaPlayerService.class);
        intent.setAction(intentAction);
        PendingIntent pendingIntent;

        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if ( intentAction.equals(ACTION_STOP) ) {
            pendingIntentFlags = PendingIntent.FLAG_CANCEL_CURRENT;
        }

        if( API_LEVEL_MORE_THAN_30 )
            pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, PendingIntent.FLAG_MUTABLE);
        else
            pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, pendingIntentFlags);

        return new NotificationCompat.Action.Builder(icon, title, pendingIntent).build();
    }

    private void addPlayPauseActionCompat(NotificationCompat.Builder builder) {
        // The middle button follows the session state: Pause while playing, Play otherwise.
        if ( mediaPlayerState() == PlaybackStateCompat.STATE_PLAYING ) {
            builder.addAction(generateActionCompat(R.drawable.ic_action_pause, "Pause", ACTION_PAUSE));
        } else {
            builder.addAction(generateActionCompat(R.drawable.ic_action_play, "Play", ACTION_PLAY));
        }
    }

    public void updatePlaybackState(int playbackState) {
        // Ignored when no session or player exists. The position stamp comes from getPosition,
        // which still sees the previous state. For example, a switch from BUFFERING to PLAYING is
        // stamped with -1.
        if (mediaSessionCompat == null || mediaPlayer == null) {
            return;
        }

        try {
            PlaybackStateCompat.Builder playbackStateCompat = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY |
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                    .setState(playbackState, getPosition(), 1f, SystemClock.elapsedRealtime());
            mediaSessionCompat.setPlaybackState(playbackStateCompat.build());
            onStatusChanged();

            // Only the playing and paused states rebuild the notification from here.
            if (playbackState == PlaybackStateCompat.STATE_PLAYING || playbackState == PlaybackStateCompat.STATE_PAUSED) {
                startNotification(false);
            }
        } catch (Exception e) {
            Log.e(TAG, " updatePlaybackState: " + e);
        }
    }

    public void onStatusChanged() {
        // Each published PLAYING state posts the progress loop with no delay, and AudioPlayer is
        // notified of every change.
        if ( mediaPlayerState() == PlaybackStateCompat.STATE_PLAYING )
            playingHandler.postDelayed(playingHandlerRunnable, 0);

        AudioPlayer.statusChanged();
    }

    public void onCoverReloaded() {
        startNotification(false);
        updateMediaMetadataCompat();
    }

    public int getPosition() {
        // Returns milliseconds, or -1 outside the playing and paused states, e.g. while buffering.
        if (mediaPlayer == null || mediaPlayerState() != PlaybackStateCompat.STATE_PLAYING && mediaPlayerState() != PlaybackStateCompat.STATE_PAUSED ) {
            return -1;
        }

        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }

        // Same state rule as getPosition, but 0 is the fallback.
        if (mediaPlayerState() != PlaybackStateCompat.STATE_PLAYING && mediaPlayerState() != PlaybackStateCompat.STATE_PAUSED) {
            return 0;
        }

        return mediaPlayer.getDuration();
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getBuffered() {
        // Gives 0 once the player is released, even if buffered still holds an earlier value.
        if (mediaPlayer == null) {
            return 0;
        }

        return buffered;
    }

    public void setBuffered(int buffered) {
        this.buffered = buffered;
    }

    public Bitmap getCover() {
        // Uses the cover that AudioPlayer has loaded, and otherwise decodes the bundled drawable
        // on each call.
        if ( AudioPlayer.bitmapCover != null )
            return AudioPlayer.bitmapCover;

        return BitmapFactory.decodeResource(getResources(), R.drawable.cover_art);
    }

    public void requestAudioFocus() {
        // Requests full, long-term focus. On Android O and later a delayed grant is accepted, and
        // setWillPauseWhenDucked stops the system from ducking automatically, so the CAN_DUCK
        // callback lowers the volume instead.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attrs)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(this)
                    .build();
            audioManager.requestAudioFocus(request);
        } else {
            if ( audioManager != null )
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // Both flags are cleared on every request, so an earlier loss cannot trigger an automatic
        // resume later.
        lostAudioFocus = false;
        lostAudioFocusTransient = false;
    }

    private void lockCPU() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

            if (powerManager == null)
                return;

            // A partial wake lock keeps the CPU running with the screen off. The timeout releases
            // it by itself after 10 minutes even if unlockCPU never runs.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
            mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            Log.d(TAG, " lockCPU()");
        } catch (Exception e) {
            Log.e(TAG, " lockCPU: " + e);
        }
    }

    private void unlockCPU() {
        try {
            // Only a held lock is released, and failures are logged.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
                mWakeLock = null;
                Log.d(TAG, " unlockCPU()");
            }
        } catch (Exception e) {
            Log.e(TAG, " unlockCPU: " + e);
        }
    }

    private void lockWiFi() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                // Nothing is locked when no network is connected.
                if (networkInfo == null || !networkInfo.isConnected())
                    return;

                WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    // WIFI_MODE_FULL keeps the Wi-Fi radio active while the lock is held.
                    mWiFiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, MediaPlayerService.class.getSimpleName());
                    mWiFiLock.acquire();
                }
                Log.d(TAG, " lockWiFi()");
            }
        } catch (Exception e) {
            Log.e(TAG, " lockWiFi: " + e);
        }
    }

    private void unlockWiFi() {
        try {
            // Only a held lock is released, and the field is then set to null.
            if (mWiFiLock != null && mWiFiLock.isHeld()) {
                mWiFiLock.release();
                mWiFiLock = null;
                Log.d(TAG, " unlockWiFi()");
            }
        } catch (Exception e) {
            Log.e(TAG, " unlockWiFi: " + e);
        }
    }

    public void handleIntent(Intent intent) {
        // Ignores notification taps that arrive within one second of the previous one
        if (intent == null || intent.getAction() == null || SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        // The time is stored only for accepted intents, so the one-second window counts from the
        // last handled action.
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (intent.getAction()) {
            // Play, pause and stop go through the session's transport controls, so
            // MediaSessionCallback handles them like media button presses. Next and previous call
            // AudioPlayer directly.
            case ACTION_PLAY:
                mediaControllerCompat.getTransportControls().play();
                break;
            case ACTION_PAUSE:
                mediaControllerCompat.getTransportControls().pause();
                break;
            case ACTION_NEXT:
                AudioPlayer.next();
                break;
            case ACTION_PREVIOUS:
                AudioPlayer.previous();
                break;
            case ACTION_STOP:
                mediaControllerCompat.getTransportControls().stop();
                break;
        }
    }
}
