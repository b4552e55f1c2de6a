package com.tk.lolirem.vapormusic.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LegacyWebPlayerClient extends WebViewClient {
    final MainActivity activity;
    final WebView webview2;

    LegacyWebPlayerClient(MainActivity activity, WebView webview2) {
        this.activity = activity;
        this.webview2 = webview2;
    }

    // fall back to the bundled page when the remote one cannot be loaded
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        webview2.loadUrl("file:///android_asset/index.html");
    }

    /**
     * Older String form of the callback; its routing must match the request-based one in
     * WebPlayerClient.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(isPlayerUrl(Uri.parse(url)) && !url.contains("widget.apk"))
        {
            view.loadUrl(url);
            return false;
        }
        else
        {
            // Links off the player host, and any widget.apk link, open through ACTION_VIEW;
            // returning true keeps them out of the WebView. A link that no app handles is dropped.
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
    }

    private static boolean isPlayerUrl(Uri uri) {
        return uri != null && "https".equalsIgnoreCase(uri.getScheme()) && "webplayer.example".equalsIgnoreCase(uri.getHost());
    }
}
