/*
 * Stores each downloaded cover in the static AudioPlayer.bitmapCover, where a null result also
 * replaces any earlier cover; failures are only logged.
 */
package com.mitara.librototal.syc;

import android.graphics.Bitmap;
import android.util.Log;

class ImageFileDownloaderEventListener implements IImageFileDownloaderEventListener{
    private static final String TAG = "ImageFileDownloader";

    @Override
    public void onSuccess(Bitmap bitmapCover) {
        AudioPlayer.bitmapCover = bitmapCover;
    }

    @Override
    public void onFailure(Exception e) {
        Log.e(TAG," No se pudo descargar la imagen: "+ e);
    }
}
