/*
 * A full-screen screen that loads the page address kept in the sports_guide_url string resource
 * and gives the WebView focus, so that key input goes to the page.
 */
package tv.usa.revolut.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import tv.usa.revolut.R;
import tv.usa.revolut.utils.Utils;

/** Sports guide page in a WebView. */
public class WebViewActivity extends AppCompatActivity {
    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Utils.FullScreenCall(this);
        web_view = findViewById(R.id.web_view);
        web_view.loadUrl(getString(R.string.sports_guide_url));
        web_view.requestFocus();
    }
}
