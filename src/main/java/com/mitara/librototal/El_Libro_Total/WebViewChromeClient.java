/*
 * Forwards a WebView's file-chooser requests to the injected IUploadFile handler and copies the
 * page's JavaScript console messages into the Android debug log.
 */
package com.mitara.librototal.El_Libro_Total;

import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewChromeClient extends WebChromeClient {
    private final IUploadFile callback;

    public WebViewChromeClient(IUploadFile callback) {
        this.callback = callback;
    }

    /**
     * Hands over only the filePathCallback, with null for the other two arguments. It returns true
     * even when the handler throws, which tells WebView that the callback will be completed
     * elsewhere.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            callback.uploadFile(filePathCallback, null, null);
        } catch(Exception ex) {
            System.out.println("WebViewChromeClient.onShowFileChooser Error: -> " + ex);
        }
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("JAVASCRIPT_CONSOLE", "MESSAGE: " + consoleMessage.message() + " SOURCE_ID: " + consoleMessage.sourceId() + " LINE_NUMBER: " + consoleMessage.lineNumber());
        return super.onConsoleMessage(consoleMessage);
    }
}
