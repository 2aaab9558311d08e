/*
 * Receives a downloaded cover Bitmap, or the exception that stopped the download.
 */
package com.mitara.librototal.syc;

import android.graphics.Bitmap;

interface IImageFileDownloaderEventListener{
    void onSuccess(Bitmap bitmapCover);
    void onFailure(Exception e);
}
