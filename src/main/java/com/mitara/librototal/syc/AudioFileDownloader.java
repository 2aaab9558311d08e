/*
 * Downloads a list of URLs one after another on a single background thread into the AudioBookTemp
 * folder under the app's files directory. Each file is named after the last path segment of its
 * URL. When showPreload is set, the JavaScript side gets a StartDownload message before the
 * downloads and an EndDownload message after them. The listener's onSuccess or onFailure then runs
 * on the main thread, unless the downloader was cancelled. Any exception stops the remaining URLs,
 * and cancel stops work through a volatile flag plus a thread interrupt.
 */
package com.mitara.librototal.syc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mitara.librototal.El_Libro_Total.MainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AudioFileDownloader {
    private static final String TAG = "EpubUtils";
    private final MainActivity mContext;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler( Looper.getMainLooper() );
    private final IAudioFileDownloaderEventListener mCallBack;
    private final boolean showPreload;
    /**
     * Holds the failure so that the lambda posted to the main thread can pass it to onFailure.
     */
    private Exception mException;
    private Future<?> futureTask;
    private volatile boolean isCancelled = false;
    public AudioFileDownloader(MainActivity context, IAudioFileDownloaderEventListener callBack, boolean showPreload) {
        mContext = context;
        mCallBack = callBack;
        this.showPreload = showPreload;
    }

    public void execute(String... urls){
        if ( showPreload ) {
            mainHandler.post( () -> mContext.jsHandlerHome.javascriptCall( "{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"StartDownload\"}", null ) );
        }
        // Each call submits a new task to the same single-thread executor, so a second call queues
        // behind the first, and futureTask keeps only the latest one.
        futureTask = executor.submit( () -> {
            try {
                for ( String url : urls ) {
                    if ( isCancelled ) {
                        break;
                    }
                    downloadFile( url );
                }

                mainHandler.post( () -> {
                    if ( showPreload ) {
                        mContext.jsHandlerHome.javascriptCall( "{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"EndDownload\"}", null );
                    }
                    // A cancelled run still sends EndDownload when showPreload is set, but it
                    // skips the listener.
                    if ( mCallBack != null && !isCancelled ) {
                        mCallBack.onSuccess( "OK" );
                    }
                } );
            } catch ( Exception e) {
                mException = e;
                Log.e( TAG, " execute: " + e );

                mainHandler.post( () -> {
                    if ( showPreload ) {
                        mContext.jsHandlerHome.javascriptCall( "{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"EndDownload\"}", null );
                    }
                    if ( mCallBack != null && !isCancelled ) {
                        mCallBack.onFailure( mException );
                    }
                } );
            }
        } );
    }

    public void cancel() {
        isCancelled = true;
        if ( futureTask != null ) {
            // cancel(true) interrupts the worker, and the isCancelled flag stops the loops between
            // files and between buffer reads.
            futureTask.cancel( true );
        }
    }

    private void downloadFile(String fileUrl) throws IOException {
        if ( isCancelled ) return;

        String[] bookNameSplit = fileUrl.split( "/" );
        String fileName = bookNameSplit[bookNameSplit.length - 1];

        File cacheDir = new File( mContext.getFilesDir(), "AudioBookTemp" );
        if ( !cacheDir.exists() ) {
            if ( !cacheDir.mkdirs() ) {
                throw new IOException( TAG + " downloadFile. Failed to create directory: " + cacheDir.getAbsolutePath() );
            }
        }

        File audioFile = new File( cacheDir, fileName );

        URL url = new URL( fileUrl );
        HttpURLConnection httpURLConnection = ( HttpURLConnection ) url.openConnection();
        // getContentLength returns -1 when the length header is absent, and the read loop then
        // runs to the end of the stream.
        final int fileLength = httpURLConnection.getContentLength();

        // Both streams close even when reading fails, but a partly written file stays on disk.
        try ( DataInputStream in = new DataInputStream( httpURLConnection.getInputStream() ); DataOutputStream out = new DataOutputStream( new FileOutputStream( audioFile ) ) ) {
            byte[] buffer = new byte[ 4096 ];
            int bytesRead;
            int totalBytesRead = 0;

            // Reading stops at the declared content length, if any, at end of stream, or on cancel.
            while ( !isCancelled && ( fileLength < 0 || totalBytesRead < fileLength ) && ( bytesRead = in.read( buffer ) ) != -1 ) {
                out.write( buffer, 0, bytesRead );
                totalBytesRead += bytesRead;
            }

            out.flush();
        }
    }
}
