/*
 * Fetches one image over HTTPS and decodes it to a Bitmap on an AsyncTask worker thread, then
 * hands the result to a listener on the UI thread. downLoadImage catches IOException itself and
 * returns null on that or on data it cannot decode, so onSuccess may get null. onFailure gets only
 * other exceptions.
 */
package com.mitara.librototal.syc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ImageFileDownloader extends AsyncTask<String, Integer, Bitmap> {
    private final IImageFileDownloaderEventListener mCallBack;
    private Exception mException;

    public ImageFileDownloader(IImageFileDownloaderEventListener callback){
        this.mCallBack = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap bitmap = null;
        try {
            bitmap = downLoadImage(strings[0]);
        } catch (Exception e) {
            System.out.println("ImageFileDownloader.doInBackground: "+e);
            mException = e;
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (mCallBack != null) {
            if (mException == null)
                mCallBack.onSuccess(bitmap);
            else
                mCallBack.onFailure(mException);
        }
    }

    /**
     * Blocks on the network, so keep it off the main thread. A non-HTTPS URL fails the cast with a
     * ClassCastException, which reaches the caller.
     */
    public static Bitmap downLoadImage(String url) {
        Bitmap bitmap = null;
        try{
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream inputStream = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                connection.disconnect();
            }
        }catch (IOException e){
            System.out.println("ImageFileDownloader.downLoadImage: "+e);
        }
        return bitmap;
    }
}
