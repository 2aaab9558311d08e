/*
 * Keeps one playlist as static state (a URL prefix plus file names, the current index and track
 * metadata), drives a MediaPlayerService and reports status to JavaScript through jsHandler.
 * playList must run first: it sets systemStarted and resets the state. For "reading" content it
 * then clears the AudioBookTemp folder and downloads the current track, sometimes with the next
 * one, before playing from local files. For "music" content it plays straight from the URLs.
 * playing reports the position, refreshes metadata when the track changes, prefetches upcoming
 * files near the end of a track and deletes the previous one. close cancels downloads and pending
 * plays, then stops the service.
 */
package com.mitara.librototal.syc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.mitara.librototal.El_Libro_Total.AppStatus;
import com.mitara.librototal.El_Libro_Total.R;
import com.mitara.librototal.services.MediaPlayerService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlayer {
    private final static String TAG = AudioPlayer.class.getSimpleName();
    public static final String AUDIO_TYPE_MUSIC = "music";
    public static final String AUDIO_TYPE_READING = "reading";
    private final static int TIME_TO_DOWNLOAD = 1000 * 15;
    public static DMusic[] dataMusic;
    private static String[] durationList;
    public static MediaPlayerService service;
    private static String[] list;
    public static int currentIdx;
    public static JavascriptHandler jsHandler;
    public static Bitmap bitmapCover;
    public static String contentType;
    public static String cover;
    public static String title;
    public static String author;
    public static String reader;
    private static String[] urlsList;
    private static String urlPrefix;
    private static int startSecond;
    public static float playbackRate;
    private static boolean isPauseExpected;
    private static String previousUrl;
    private static final int TIME_LEFT_AUDIO = 1000 * 3;
    private static String callback;
    private static Runnable mediaServiceRunnable;
    private static final Handler mediaServiceHandler = new Handler();
    private static Runnable replaceListRunnable;
    private static boolean systemStarted = false;
    private static ImageFileDownloader imageFileDownloader;
    private static Map<String, String> readers = new HashMap<String, String>();
    private static AudioFileDownloader audioFileDownloader;
    public static boolean hayAudioLibroLocalTemp = false;
    public static boolean hayAudioLibroLocalTempException = false;
    private static String audioBookTempDirPath = null;

    /**
     * Always returns the remote URL, even while a local copy is playing.
     */
    public static String currentUrl() {
        return urlPrefix + urlsList[currentIdx];
    }

    /**
     * Compares the service's data source with the bare file names in urlsList; when nothing
     * matches, currentIdx stays as it was.
     */
    public static void updateIdx() {
        for (int ii = 0; ii < urlsList.length; ii++) {
            if ( service.getDataSource().equals( urlsList[ ii ] ) ) {
                currentIdx = ii;
                break;
            }
        }
    }

    public static int currentTime() {
        // Milliseconds become whole seconds through integer division: 125,900 gives 125.
        return service.getPosition() / 1000;
    }

    public static int totalTime() {
        return service.getDuration() / 1000;
    }

    public static int currentTimeMilis() {
        return service.getPosition();
    }

    public static int totalTimeMilis() {
        return service.getDuration();
    }

    public static void statusChanged() {
        int state = service.mediaControllerCompat.getPlaybackState().getState();

        // The pending start offset from playList is applied once, on the first PLAYING state, and
        // then cleared so that later resumes do not jump back.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            isPauseExpected = false;

            if (startSecond != 0) {
                service.seek(startSecond * 1000);
                startSecond = 0;
            }
        }

        // Only a pause that pause or stop did not request is reported to JavaScript, and only
        // while the app is in the foreground and the pause was not caused by lost audio focus.
        if (state == PlaybackStateCompat.STATE_PAUSED && !isPauseExpected )
        {
            StringData strReturn = new StringData();
            strReturn.setModule("App");
            strReturn.setAction("MediaPlayer");
            strReturn.setResultString("Pause");
            if ( AppStatus.state.equals( jsHandler.context.getString(R.string.Foreground) ) ) {
                if ( !service.lostAudioFocus ) {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(strReturn);
                    jsHandler.javascriptCall(jsonString, null);
                }
            }

            isPauseExpected = false;
        }
    }

    /**
     * Starts a new playlist. seconds is in seconds, while totalTime and timeLeft are in
     * milliseconds. skipInterval is not used.
     */
    public static void playList(String[] urlPaths, int skipInterval, int idx, int seconds, String prefix, String authorName, String bookTitle, String coverImg, int totalTime, String audioType, float speed, String callBack) {
        systemStarted = true;
        hayAudioLibroLocalTempException = false;
        hayAudioLibroLocalTemp = false;
        // Fresh maps let files with the same names from an earlier playlist be downloaded and
        // deleted again.
        dictAudioBookTempDown=new HashMap<String, String>();
        dictAudioBookTempDelete=new HashMap<String, String>();

        urlsList = urlPaths;
        urlPrefix = prefix;
        startSecond = seconds;
        callback = callBack;
        author = authorName;
        title = bookTitle;
        cover = coverImg;
        playbackRate = speed;
        // The offset is in seconds and the total in milliseconds: a total of 600,000 at second 598
        // leaves 2,000 ms, which is below 3,000, so the next track starts from 0.
        int timeLeft = ( totalTime - ( seconds * 1000 ) );
        bitmapCover = null;
        contentType = audioType;
        previousUrl="";

        // An index out of range falls back to the first track.
        if ( idx <= -1 || idx >= urlPaths.length ) idx = 0;
        currentIdx=idx;

        // With under 3 s left, playback starts the next track, if there is one, from 0 instead.
        if ( timeLeft < TIME_LEFT_AUDIO && idx + 1 < urlPaths.length ) {
            currentIdx = idx + 1;
            startSecond = 0;
        }

        jsHandler.main.initilizeMedia();

        if ( contentType.equals( AUDIO_TYPE_READING)  ) {
            jsHandler.main.lockDeviceRotation( true );

            downloadCover();
            // This empties the temp folder; with 10 MB or less free it returns false, and then
            // nothing is downloaded or played.
            boolean goFurther = initFileOperations();
            if ( goFurther ) {
                int[] intArr = { currentIdx };
                // The next track is also fetched when between 3 s and 15 s remain: a timeLeft of
                // 10,000 gives {currentIdx, currentIdx + 1}, and playLocal skips an index past the
                // end.
                if ( ( timeLeft >= TIME_LEFT_AUDIO && urlsList.length > 1 ) && timeLeft < TIME_TO_DOWNLOAD ) {
                    intArr = new int[] { currentIdx, currentIdx + 1 };
                }

                // With doPlay true, playback starts from the listener's onSuccess once the files
                // are on disk, not here.
                playLocal( intArr, true );
            }
        } else {
            try {
                Resources resources = jsHandler.main.getResources();
                bitmapCover  = BitmapFactory.decodeResource(resources, R.drawable.cover_art);
            } catch ( Exception ex ) {
                Log.e( TAG, " playList: " + ex );
            }

            play();
        }
    }

    private static final Handler replaceListHandler = new Handler();
    public static void replaceList(String[] list,
                                   boolean replace,
                                   Map<String,String> readers,
                                   String[] lstReaders,
                                   DMusic[] data,
                                   String[] lstDuration
    ) {
        // For reading content the swap is delayed, polling every second until one of the download
        // flags is set, because playList resets both flags.
        if ( contentType.equals( AUDIO_TYPE_READING) ) {
            // Wait until the first local audio download finishes (or fails) before replacing.
            replaceListRunnable = () -> {
                if ( hayAudioLibroLocalTempException ) {
                    doReplaceList( list, replace, readers, lstReaders, data, lstDuration );
                } else {
                    if ( hayAudioLibroLocalTemp ) {
                        doReplaceList( list, replace, readers, lstReaders, data, lstDuration );
                    } else {
                        replaceListHandler.postDelayed(replaceListRunnable, 1000);
                    }
                }
            };

            // A delay of 0 runs the first check on a later turn of the handler's loop, not inside
            // this call.
            replaceListHandler.postDelayed(replaceListRunnable, 0);
        } else {
            doReplaceList( list, replace, readers, lstReaders, data, lstDuration );
        }
    }

    public static void doReplaceList(String[] list,
                                   boolean replace,
                                   Map<String,String> readers,
                                   String[] lstReaders,
                                   DMusic[] data,
                                   String[] lstDuration
    ) {
        try {
            // With an empty current list, the new list is stored without starting playback.
            if ( urlsList.length > 0 ) {
                if ( replace ) {
                    boolean firstOneSame = false;
                    // When the playing file is also in the new list, its new position is kept: if
                    // "c03.mp3" is at index 5 there, currentIdx becomes 5 and playback goes on
                    // uninterrupted.
                    for ( int i = 0; i < list.length; i++ ) {
                        String fileName = list[i];
                        if ( currentUrl().equals( urlPrefix + fileName ) ) {
                            currentIdx = i;
                            firstOneSame = true;
                            break;
                        }
                    }

                    urlsList = list;

                    if ( contentType.equals( AUDIO_TYPE_READING) ) {
                        AudioPlayer.readers = readers;
                        AudioPlayer.list = lstReaders;

                        // The index is clamped to the reader list: 3 entries and a currentIdx of 7
                        // give 2.
                        int idx = AudioPlayer.list.length - 1 < currentIdx
                                ? AudioPlayer.list.length - 1
                                : currentIdx;

                        String chapterOrPage = AudioPlayer.list[idx];

                        reader = readers.get( chapterOrPage );

                        dataMusic = null;
                        durationList = lstDuration;
                    }

                    if ( contentType.equals( AUDIO_TYPE_MUSIC) ) {
                        dataMusic = data;
                        reader = null;
                        durationList = null;
                    }

                    // If the playing file is gone from the new list, playback restarts from the
                    // first track.
                    if ( !firstOneSame ) {
                        currentIdx = 0;
                        play();
                    }
                } else {
                    // Without replace, the list always restarts from index 0.
                    urlsList = list;
                    currentIdx = 0;
                    play();
                }
            } else {
                urlsList = list;
            }
        } catch ( Exception ex ) {
            Log.e( TAG, " doReplaceList: " + ex );
        }
    }

    /**
     * Records file names already queued, so each is downloaded at most once per playlist, even
     * when its download fails.
     */
    private static Map<String,String> dictAudioBookTempDown = new HashMap<String, String>();

    public static void playLocal( int[] idx, boolean doPlay ) {
        List<String> fileList = new ArrayList<String>();
        for ( int tempIdx : idx ) {
            if ( tempIdx < urlsList.length ) {
                String fileName = urlsList[tempIdx];
                if ( !dictAudioBookTempDown.containsKey( fileName ) ) {
                    String newString = urlPrefix + fileName;
                    dictAudioBookTempDown.put( fileName, "OK" );
                    fileList.add( newString );
                }
            }
        }

        // Each call makes a new downloader, and the field keeps only the latest, which is the one
        // close cancels.
        if ( fileList.size() > 0 ) {
            String[] fileArray = fileList.toArray( new String[ 0 ] );
            try {
                AudioFileDownloaderEventListener audioFileDownloaderEventListener = new AudioFileDownloaderEventListener( doPlay );
                audioFileDownloader = new AudioFileDownloader( jsHandler.main, audioFileDownloaderEventListener, doPlay );
                audioFileDownloader.execute( fileArray );
            } catch ( Exception ex ) {
                Log.e( TAG, " playLocal: " + ex );
            }
        }
    }

    public static void playing() {
        // Metadata and the reader name are refreshed once per track change, tracked through
        // previousUrl.
        if ( !currentUrl().equals( previousUrl ) ) {
            if ( contentType.equals( AUDIO_TYPE_READING) && readers.size() != 0 ) {
                // Clamped to the reader list, as in doReplaceList.
                String idx = list[ Math.min( currentIdx, list.length - 1 ) ];
                reader = readers.get( idx );
            }

            service.updateMetadata();
            previousUrl = currentUrl();
        }

        if ( service!=null ) {
            if ( service.mediaControllerCompat.getPlaybackState()!=null && service.mediaControllerCompat.getPlaybackState().getState() != PlaybackStateCompat.STATE_PAUSED ) {
                // When the service's source differs from the file at currentIdx, the index is
                // resynced from the service.
                if (service.getDataSource()!=null && ! service.getDataSource().equals( urlsList[ currentIdx ] )) {
                    updateIdx();
                }

                audioPlayerUpdated(new AudioUpdateArgs(currentUrl(), currentTime(), currentTimeMilis(), totalTime(), totalTimeMilis(), callback));
                isPauseExpected = false;
            }
        }

        Log.i(
                "AudioPlayer Playing" + " => "
                , String.format("Playing progress => %s/%s seconds (%s%%) from %s"
                                , currentTime(), totalTime()
                                , (int) ( (double) currentTime() / totalTime() * 100.0 )
                                , currentUrl()
                                )
        );

        // Obtener archivos para reproducir.
        if ( hayAudioLibroLocalTemp ){
            // With under 15,000 ms left in the current track, the next file is fetched without
            // auto-play. If the next file's listed duration is also below 15,000, the one after it
            // is fetched too: "9000" gives {idx, idx + 1}. The previous track's file is deleted
            // afterwards, and the maps keep the repeated calls from doing either twice.
            if ( totalTimeMilis() > 0 && ( (totalTimeMilis() - currentTimeMilis()) < TIME_TO_DOWNLOAD ) ){
                int idx = currentIdx + 1;
                int[] intArr = { idx };
                if ( durationList != null ) {
                    if ( ( idx < durationList.length ) &&
                            Integer.parseInt( durationList[ idx ] ) < TIME_TO_DOWNLOAD ){
                        intArr = new int[] { idx, idx + 1 };
                    }
                }

                playLocal( intArr, false );
                deleteAudioFile( currentIdx - 1 );
            }
        }
    }

    public static void play() {
        // Calls before playList or after close are ignored.
        if (!systemStarted) return;

        String fileToPlay = urlsList[ currentIdx ];
        String url = urlPrefix + fileToPlay;

        // The local copy is used only after a download has succeeded and the file exists;
        // otherwise the remote URL is streamed.
        if ( hayAudioLibroLocalTemp ) {
            String newUrl = audioBookTempDirPath + fileToPlay;
            File objFileAlt = new File( newUrl );
            if ( objFileAlt.exists() ) {
                url = newUrl;
            }
        }

        if (jsHandler.main.isServiceInitilized) {
            service.play(url, playbackRate);
        } else {
            // The URL is captured now, and the service is retried first after 2 s, then every 250
            // ms, until it is set and initialized.
            String source = url;

            mediaServiceRunnable = () -> {
                if ( service == null || !jsHandler.main.isServiceInitilized)
                {
                    mediaServiceHandler.postDelayed(mediaServiceRunnable, 250);
                }
                else
                {
                    service.play(source, playbackRate);
                }
            };

            mediaServiceHandler.postDelayed(mediaServiceRunnable, 2000);
        }
    }

    public static void pause() {
        if (service.mediaPlayerState() == PlaybackStateCompat.STATE_PLAYING) {
            // The flag tells statusChanged that this pause was requested, so it is not reported to
            // JavaScript.
            isPauseExpected = true;
            service.pause();
            if (contentType.equals( AUDIO_TYPE_READING)  ) jsHandler.main.lockDeviceRotation(false);
        }
    }

    public static void resume() {
        // Acts only on a paused player and locks rotation again for reading content.
        if (service.mediaPlayerState() == PlaybackStateCompat.STATE_PAUSED) {
            service.play("", playbackRate);
            if (contentType.equals( AUDIO_TYPE_READING)  ) jsHandler.main.lockDeviceRotation(true);
        }
    }

    public static void stop() {
        service.pause();
        isPauseExpected = true;
    }

    public static void close() {
        // Clearing this turns later play calls into no-ops.
        systemStarted = false;
        // A play still waiting for the service is dropped too.
        mediaServiceHandler.removeCallbacks( mediaServiceRunnable );
        if ( audioFileDownloader != null ) {
            audioFileDownloader.cancel();
        }

        if ( imageFileDownloader != null ) {
            imageFileDownloader.cancel( true );
        }

        if ( service != null )
            service.stop();
    }

    public static void previous() {
        if (service.mediaPlayer == null) return;
        if (urlsList == null) return;

        resume();

        // In the first 6 s of a track this steps back, wrapping from 0 to the last index (at 4,000
        // ms on index 0 of 5 tracks it goes to 4); later it restarts the current track.
        if (currentTimeMilis() < 6000) {
            currentIdx = currentIdx == 0 ? urlsList.length - 1 : currentIdx - 1;
        }

        play();
    }

    public static void next() {
        if (service.mediaPlayer == null) return;

        // Needs at least two tracks, and after the last one it wraps to index 0.
        if (urlsList == null || urlsList.length <= 1) return;

        resume();
        currentIdx = currentIdx == urlsList.length - 1 ? 0 : currentIdx + 1;
        play();
    }

    public static void nextOnComplete() {
        if (service.mediaPlayer == null) return;
        if (urlsList.length <= 1) return;

        currentIdx = currentIdx == urlsList.length - 1 ? 0 : currentIdx + 1;

        // For reading content, wrapping to 0 means the book has finished, so JavaScript is told
        // and the player closes instead of looping; music loops.
        if (currentIdx == 0 && contentType.equals( AUDIO_TYPE_READING)  ) {
            jsHandler.javascriptCall("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"EndAudioBook\"}", null);
            AudioPlayer.close();
        } else {
            play();
        }
    }

    public static void seekTo(String position) {
        // The position is given in seconds: "90" becomes 90,000 ms, and non-numeric text throws
        // NumberFormatException.
        service.seek(Integer.parseInt(position) * 1000);
    }

    public static void volumeUp() {
        service.volumeUp();
    }

    public static void volumeDown() {
        service.volumeDown();
    }

    public static void changePlaybackRate(String rate) {
        // The rate is only stored here and takes effect on the next play or resume.
        playbackRate = Float.parseFloat(rate);
    }

    public static boolean initFileOperations() {
        long sizeAudioBook = getFreeSpaceInternalStorage();

        // The path ends in "/", so play and deleteAudioFile append file names directly; it is the
        // folder that AudioFileDownloader writes to.
        audioBookTempDirPath = jsHandler.main.getFilesDir() + "/AudioBookTemp/";
        File objPath = new File( audioBookTempDirPath );
        if ( objPath.exists() ) {
            File[] files = objPath.listFiles();
            if ( files != null && files.length > 0 ) {
                for ( File file : files ) {
                    if (!file.delete()) {
                        Log.i( TAG, "No se pudo borrar el archivo: " + file.getName() );
                    }
                }
            }
        } else {
            if (!objPath.mkdir()) {
                Log.i( TAG, "No se pudo crear el archivo: " + objPath.getName() );
            }
        }

        // More than 10 MB free is required, and the folder is cleared either way.
        return sizeAudioBook > 10;
    }

    public static long getFreeSpaceInternalStorage() {
        StatFs stat = new StatFs( Environment.getDataDirectory().getPath() );
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        // Block size times available blocks, divided by 1 MiB: 4096 × 262,144 bytes gives 1024.
        return bytesAvailable / ( 1024 * 1024 );
    }

    private static Map<String,String> dictAudioBookTempDelete = new HashMap<String, String>();
    public static void deleteAudioFile( int idx ) {
        // A negative index, as when the first track is playing, is ignored.
        if ( idx >= 0 ) {
            String fileName = urlsList[ idx ];
            if ( !dictAudioBookTempDelete.containsKey( fileName ) ) {
                File objFileAlt = new File( audioBookTempDirPath + fileName );
                if ( objFileAlt.exists() ) {
                    // A name is recorded only once its file exists, so a file that is still
                    // downloading can be deleted on a later call.
                    dictAudioBookTempDelete.put( fileName,"OK" );
                    if ( !objFileAlt.delete() ) {
                        Log.i( TAG, "Error borrando: " + objFileAlt.getAbsolutePath() );
                    }
                }
            }
        }
    }

    public static void downloadCover() {
        try {
            ImageFileDownloaderEventListener imageFileDownloaderEventListener = new ImageFileDownloaderEventListener();
            imageFileDownloader = new ImageFileDownloader( imageFileDownloaderEventListener );
            imageFileDownloader.execute( cover );
        } catch ( Exception ex ) {
            Log.e( TAG, " downloadCover " + ex );
        }
    }

    public static void audioPlayerUpdated(AudioUpdateArgs updatedata) {
        // Updates with an unknown duration (0 or less) are not sent.
        if ( updatedata.getTotalTime() > 0 ) {
            AudioUpdateData data = new AudioUpdateData();
            data.setModule( "AudioPlayer" );
            data.setAction( "PlayList" );
            data.setCurrentUrl( updatedata.getCurrentUrl() );
            data.setCurrentTime( updatedata.getCurrentTime() );
            data.setCurrentTimeMilis( updatedata.getCurrentTimeMilis() );
            data.setTotalTime( updatedata.getTotalTime() );
            data.setTotalTimeMilis( updatedata.getTotalTimeMilis() );
            Gson gson = new Gson();
            String jsonString = gson.toJson( data );
            jsHandler.javascriptCall( jsonString, updatedata.getCallback() );
        }
    }
}
