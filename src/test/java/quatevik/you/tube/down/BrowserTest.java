/*
 * Runs the Browser activity against the keepvid.com page, whose format list the app cuts out
 * between markers taken from the fetched config text. The shared helpers of Browser_NewTest start
 * it, open the format dialog and check each enqueued download request.
 */
package quatevik.you.tube.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @After
    public void defaultConfig() {
        System.clearProperty("standin.config");
    }

    @Test
    public void downloadScrapesFormatsWithTheConfigMarkers() throws Exception {
        Browser browser = Browser_NewTest.started(Browser.class);
        assertTrue(shadowOf(browser.web).getWebViewClient() instanceof Browser.MYBrowserClient);
        ListView list = Browser_NewTest.offered(browser, "https://m.youtube.com/watch?v=xyz789");
        assertEquals(4, list.getCount());
        // The second of the page's four formats, named "360P webm (video)" on the page, is listed
        // as "360P webm " and keeps its trailing space.
        assertEquals("360P webm ", list.getItemAtPosition(1));
        String title = browser.web.getTitle();

        Browser_NewTest.assertSaved(Browser_NewTest.download(browser, list, 1),
                "https://keepvid.com/file/xyz789/360.webm", title, "webm", "video/*");
        list = Browser_NewTest.offered(browser, "https://m.youtube.com/watch?v=xyz789");
        Browser_NewTest.assertSaved(Browser_NewTest.download(browser, list, 3),
                "https://keepvid.com/file/xyz789/128.m4a", title, "m4a", "audio/*");
    }

    @Test
    public void downloadOffersNothingWhenTheConfigHasNoMarkers() throws Exception {
        // With the config text "MINE" the page yields no list, so only the progress dialog ever
        // shows.
        Browser_NewTest.useConfig("MINE");
        Browser browser = Browser_NewTest.started(Browser.class);
        assertNull(Browser_NewTest.offered(browser, "https://m.youtube.com/watch?v=xyz789"));
    }
}
