/*
 * Loads the page named by extra "url" in a WebView with JavaScript on, and titles the toolbar with
 * extra "title". openPage is the helper that builds that intent.
 */
package in.velbeno.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.velbeno.R;

/**
 * Shows a web page (extra "url") under a toolbar titled with extra "title".
 */
public class WebviewActivity extends AppCompatActivity {

    /**
     * Puts the title and url under the keys that onCreate reads.
     */
    public static void openPage(Context context, String title, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        // A missing title becomes an empty bar title.
        getSupportActionBar().setTitle(title == null ? "" : title);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
