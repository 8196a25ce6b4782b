/*
 * Checks ThemeResources against the app's colour resources. Each of themes 1 to 5 gets its own
 * background, an unknown theme falls back to beige, and highlight and text colours match the named
 * resources. A shadowed WebView records loaded pages instead of fetching them, so the second test
 * can count how often the usage report page loads when Book starts and when no network is active.
 */
package app.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.android.bibledrm.Book;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import tw.org.twgbr.android.bibledrm.R;

/** Colours per theme, and the usage report page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThemeResourcesTest.RecordingWebView.class)
public class ThemeResourcesTest {

    /** Records every page that any WebView loads. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so the shadow instances and the test read one list; the second test clears it
         * before counting.
         */
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Records the url and nothing else, so no page is fetched.
            loaded.add(url);
        }
    }

    /**
     * Each drawable passed here must be a ColorDrawable; anything else fails the cast.
     */
    private static int color(Drawable drawable) {
        return ((ColorDrawable) drawable).getColor();
    }

    @Test
    public void themesHaveTheirOwnColours() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Set<Integer> backgrounds = new HashSet<>();
        for (int theme = 1; theme <= 5; theme++) {
            backgrounds.add(color(ThemeResources.getBackgroundDrawable(res, theme)));
        }
        // A set of five means no two of themes 1 to 5 share a background; theme 9 lies outside
        // that range and gets beige.
        assertEquals(5, backgrounds.size());
        assertEquals(res.getColor(R.drawable.beige_color), color(ThemeResources.getBackgroundDrawable(res, 9)));

        assertEquals(res.getColor(R.drawable.khaki_color), color(ThemeResources.getHighlightDrawable(res, 4)));
        assertEquals(res.getColor(R.drawable.brown_color), color(ThemeResources.getHighlightDrawable(res, 3)));
        assertEquals(res.getColor(R.drawable.blackgrey_color), color(ThemeResources.getHighlightDrawable(res, 5)));

        // the default theme 4 on black: peru heads, white verses, light yellow second version
        assertEquals(res.getColor(R.drawable.peru_color), ThemeResources.getTextColor(res, 4, 1));
        assertEquals(res.getColor(R.drawable.white_color), ThemeResources.getTextColor(res, 4, 2));
        assertEquals(res.getColor(R.drawable.lightgoldenrodyellow_color), ThemeResources.getTextColor(res, 4, 3));
        // The last argument picks the row kind as in the comment above, so theme 5 shows the
        // second version in black.
        assertEquals(res.getColor(R.drawable.black_color), ThemeResources.getTextColor(res, 5, 3));
        assertNotEquals(ThemeResources.getTextColor(res, 1, 2), ThemeResources.getTextColor(res, 4, 2));
    }

    @Test
    public void usageReportLoadsOnlyWithANetwork() {
        RecordingWebView.loaded.clear();
        Robolectric.buildActivity(Book.class).setup();
        // Setting up Book loads the report page exactly once while a network is reported.
        assertEquals(1, RecordingWebView.loaded.size());
        assertTrue(RecordingWebView.loaded.get(0).startsWith("http://"));

        Context app = RuntimeEnvironment.getApplication();
        // With no active network, a direct reportAnalytics call must leave the count at one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ThemeResources.reportAnalytics(app);
        assertEquals(1, RecordingWebView.loaded.size());
    }
}
