package tv.usa.revolut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tv.usa.revolut.activities.HomeActivity;
import tv.usa.revolut.activities.WebViewActivity;
import tv.usa.revolut.apps.SideMenu;
import tv.usa.revolut.utils.Utils;

/**
 * J15: Home > Sports Guide opens a WebView on the sports guide page. Under Robolectric a WebView
 * fetches nothing, so the test checks the address it was asked to load.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsGuideTest {

    @Test
    public void sportsGuideLoadsItsPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<SideMenu> menu = Utils.getHomeLists();
        int pos = 0;
        while (!menu.get(pos).getId().equals("sports_guide")) {
            pos++;
        }
        RecyclerView list = home.findViewById(R.id.home_list);
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();

        WebViewActivity guide = TestSupport.startNext(home, WebViewActivity.class);
        WebView webView = guide.findViewById(R.id.web_view);
        assertEquals(guide.getString(R.string.sports_guide_url), shadowOf(webView).getLastLoadedUrl());
    }
}
