/*
 * Reports a finished audio download: a file path on success, or the exception on failure.
 */
package com.mitara.librototal.syc;

public interface IAudioFileDownloaderEventListener {
    void onSuccess(String file_path);
    void onFailure(Exception e);
}
