package com.tk.lolirem.vapormusic.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tk.lolirem.vapormusic.R;

/**
 * Shows the page of the "url" extra under the title of the "name" extra.
 */
public class WebviewClientActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewclient);
        String url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");
        setTitle(name);
        TextView title = findViewById(R.id.webviewtitle);
        title.setText(name);
        WebView webView = findViewById(R.id.webviewpage);
        // Links open inside the view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
