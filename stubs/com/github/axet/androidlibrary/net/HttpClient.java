/*
 * Stand-in for the HTTP client of com.github.axet.androidlibrary, which no registry serves: a
 * plain GET over HttpURLConnection that follows redirects.
 */
package com.github.axet.androidlibrary.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    public static final int CONNECTION_TIMEOUT = 10 * 1000;

    public static class DownloadResponse {
        public HttpURLConnection conn;
        InputStream is;

        public DownloadResponse(HttpURLConnection conn) {
            this.conn = conn;
        }

        public int getResponseCode() throws IOException {
            return conn.getResponseCode();
        }

        public long getContentLength() {
            return conn.getContentLengthLong();
        }

        public InputStream getInputStream() throws IOException {
            if (is == null)
                is = conn.getInputStream();
            return is;
        }
    }

    /**
     * Opens the url (the referer may be null) and fails on an HTTP error status.
     */
    public DownloadResponse getResponse(String referer, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(true);
        conn.setConnectTimeout(CONNECTION_TIMEOUT);
        conn.setReadTimeout(CONNECTION_TIMEOUT);
        if (referer != null)
            conn.setRequestProperty("Referer", referer);
        DownloadResponse r = new DownloadResponse(conn);
        int code = conn.getResponseCode();
        if (code >= 400)
            throw new IOException("HTTP " + code + " " + url);
        return r;
    }
}
