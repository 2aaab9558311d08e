/*
 * Routes link clicks and load failures of a WebView. Both shouldOverrideUrlLoading overloads pass
 * the URL to processLink, where a true result means the WebView leaves that URL to another app.
 * The legacy error callback swaps in a bundled offline page, while the request-based one defers to
 * the listener given at construction.
 */
package com.mitara.librototal.El_Libro_Total;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class WebViewEvtHandler extends WebViewClient {
    private final CommunicationListener cListener;

    public WebViewEvtHandler(CommunicationListener cListener) {
        this.cListener = cListener;
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)  {
        // Shows the offline page from the app's assets in place of the failed one.
        view.loadUrl("file:///android_asset/sinconexion/index.html");
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest req,
                                WebResourceError rerr) {
        cListener.checkConnection();
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling refuses the certificate, so the page stops loading.
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
       return processLink(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return processLink(view, request.getUrl().toString());
    }

    // Keeps the site's own pages in the WebView and hands every other link to an external app
    public boolean processLink(WebView view, String url){
        try{
            // The scheme check runs first and matches case-insensitive substrings, so a mailto
            // link that also contains the site name still leaves the WebView.
            if (!url.toLowerCase(Locale.getDefault()).contains("whatsapp://") && !url.toLowerCase(Locale.getDefault()).contains("market://") && !url.toLowerCase(Locale.getDefault()).contains("mailto")) {
                // False lets the WebView load the URL itself.
                if (url.toLowerCase(Locale.getDefault()).contains("ellibrototal")) {
                    return false;
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Lets the activity start from a context that is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(i);

                    return true;
                }
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(i);

                return true;
            }
        }catch (Exception e){
            AlertDialog.Builder dialog;
            dialog = new AlertDialog.Builder(view.getContext());
            dialog.setTitle("Atención");
            if (url.toLowerCase(Locale.getDefault()).contains("whatsapp://"))
            {
                dialog.setMessage("Por favor instalar WhatsApp");
            }
            else
            {
                dialog.setMessage("No se pudo realizar esta operación");
            }
            dialog.setPositiveButton("Ok", null);
            dialog.create().show();
            return true;
        }

    }
}
