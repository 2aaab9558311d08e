/*
 * Stand-in for FileTypeDetector of com.github.axet.androidlibrary, which no registry serves: only
 * the exception that an interrupted download throws.
 */
package com.github.axet.androidlibrary.app;

public class FileTypeDetector {
    public static class DownloadInterrupted extends RuntimeException {
        public DownloadInterrupted() {
            super("download interrupted");
        }
    }
}
