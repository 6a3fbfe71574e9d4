/*
 * Robolectric test that opens Sports Guide from Home's menu and checks that the WebView in the
 * started WebViewActivity was asked to load the sports_guide_url string.
 */
package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.activities.WebViewActivity;

/**
 * Sports guide: Home > Sports Guide opens a WebView on the sports guide page. Under Robolectric a WebView
 * fetches nothing, so the test checks the address it was asked to load.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsGuideTest {

    @Test
    public void sportsGuideLoadsItsPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.clickMenu(home, "sports_guide");

        // startNext fails if Home started any other activity first.
        WebViewActivity guide = TestSupport.startNext(home, WebViewActivity.class);
        WebView webView = guide.findViewById(R.id.web_view);
        // getLastLoadedUrl gives the address passed to loadUrl, not a fetched page.
        assertEquals(guide.getString(R.string.sports_guide_url), shadowOf(webView).getLastLoadedUrl());
    }
}
