package tv.usa.revolut.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import tv.usa.revolut.R;
import tv.usa.revolut.utils.Utils;

/**
 * Sports guide page in a WebView. Links open inside the view, and Back steps back through its
 * history before leaving the screen.
 */
public class WebViewActivity extends AppCompatActivity {
    WebView web_view;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Utils.FullScreenCall(this);
        web_view = findViewById(R.id.web_view);
        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Without a client, a link would be handed to an outside browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getString(R.string.sports_guide_url));
        web_view.requestFocus();
    }

    @Override
    public void onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            finish();
        }
    }
}
