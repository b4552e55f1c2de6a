package com.tk.lolirem.vapormusic.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPlayerClient extends WebViewClient {
    final MainActivity activity;
    final WebView webview2;

    WebPlayerClient(MainActivity activity, WebView webview2) {
        this.activity = activity;
        this.webview2 = webview2;
    }

    // fall back to the bundled page when the remote one cannot be loaded
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        webview2.loadUrl("file:///android_asset/index.html");
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Player pages stay in this WebView unless the URL contains widget.apk; those and all
        // other links go to an outside app, and a link that no app handles is dropped.
        if(isPlayerUrl(request.getUrl()) && !request.getUrl().toString().contains("widget.apk"))
        {
            view.loadUrl(request.getUrl().toString());
            return false;
        }
        else
        {
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(request.getUrl().toString()));
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
    }

    /**
     * Matches only https on exactly the host webplayer.example, ignoring case; subdomains, http
     * and a null uri all fail.
     */
    private static boolean isPlayerUrl(Uri uri) {
        return uri != null && "https".equalsIgnoreCase(uri.getScheme()) && "webplayer.example".equalsIgnoreCase(uri.getHost());
    }
}
