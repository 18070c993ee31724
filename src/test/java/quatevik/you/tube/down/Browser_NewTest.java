/*
 * Drives Browser_New and holds helpers that BrowserTest also uses. started waits for the loading
 * toast, and offered taps the load control and waits for the progress dialog to close. download
 * picks a list entry and returns the DownloadManager request it made, which assertSaved then
 * checks. Config text comes from the file named by the standin.config property: useConfig sets it,
 * and each @After clears it so later tests read the default file. Ad counts come from the log,
 * which gathers every ad asked for within one test.
 */
package quatevik.you.tube.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Browser_NewTest {

    static <T extends Activity> T started(Class<T> browser) throws Exception {
        T activity = Robolectric.buildActivity(browser).setup().get();
        // Returns only once the loading toast has been shown, running the main looper until then.
        Idle.until(() -> ShadowToast.showedToast("Loading Youtube Please Wait..."));
        return activity;
    }

    static void useConfig(String text) throws Exception {
        File config = File.createTempFile("config", ".txt");
        // Each call writes a fresh temp file, and the config server rereads the file named by the
        // property on every request.
        config.deleteOnExit();
        Files.write(config.toPath(), text.getBytes("UTF-8"));
        System.setProperty("standin.config", config.getPath());
    }

    /** Taps the download control on the given page; the formats offered, or none. */
    static ListView offered(Activity browser, String url) throws Exception {
        WebView web = browser.findViewById(R.id.web1);
        web.loadUrl(url);
        browser.findViewById(R.id.load).performClick();
        // The newest dialog right after the tap is taken to be the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        Idle.until(() -> !progress.isShowing());
        Dialog list = ShadowDialog.getLatestDialog();
        // If no newer dialog appeared by the time progress closed, the page offered no formats and
        // null is returned.
        return list == progress ? null : (ListView) list.findViewById(R.id.lv);
    }

    /** Taps a format in the list; the download request it enqueued. */
    static ShadowDownloadManager.ShadowRequest download(Activity browser, ListView list, int position) {
        shadowOf(list).performItemClick(position);
        ShadowDownloadManager manager = shadowOf((DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE));
        // Count minus one indexes the newest request, which is the one this tap enqueued.
        return shadowOf(manager.getRequest(manager.getRequestCount() - 1));
    }

    /** The request is for the link, titled with the page's title and saved as Downloads/<title>.<extension>. */
    static void assertSaved(ShadowDownloadManager.ShadowRequest request, String link, String title, String extension, String mime) {
        assertEquals(link, request.getUri().toString());
        assertEquals(title, request.getTitle());
        // A slash in the title is written as an underscore: title "a/b" with extension mp4 gives
        // "/Download/a_b.mp4". Only the end of the path is compared, and the full path serves as
        // the failure message.
        String file = "/Download/" + title.replace('/', '_') + "." + extension;
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith(file));
        assertEquals(mime, request.getMimeType());
    }

    @After
    public void defaultConfig() {
        System.clearProperty("standin.config");
    }

    @Test
    public void startShowsAnAdAndAllowsTheSplashUnlessConfigIsMine() throws Exception {
        Browser_New browser = started(Browser_New.class);
        assertTrue(MainActivity.AD.startsWith("<ul id='formats'>"));
        assertEquals("YES", Others.getstr("CANSHOW", browser));
        assertEquals(1, Idle.adsShown());
        assertEquals("https://m.youtube.com/", shadowOf(browser.web).getLastLoadedUrl());
        assertTrue(shadowOf(browser.web).getWebViewClient() instanceof Browser_New.MYBrowserClient);

        useConfig("MINE no ads");
        // Clearing the VIDEO preferences drops the CANSHOW saved by the first start, so the empty
        // value read below comes from this start alone.
        browser.getSharedPreferences("VIDEO", 0).edit().clear().commit();
        started(Browser_New.class);
        assertEquals("MINE no ads", MainActivity.AD);
        assertEquals("", Others.getstr("CANSHOW", browser));
        // The count stays at one because the second start, under the MINE config, asks for no ad.
        assertEquals(1, Idle.adsShown());
    }

    @Test
    public void downloadEnqueuesTheChosenFormatUnderItsExtension() throws Exception {
        Browser_New browser = started(Browser_New.class);
        ListView list = offered(browser, "https://m.youtube.com/watch?v=abc123");
        assertEquals(5, list.getCount());
        // The extractor page lists five formats from best to worst, so position 4 is its last one,
        // 144P 3gp.
        assertEquals("144P 3gp", list.getItemAtPosition(4));
        String title = browser.web.getTitle();

        assertSaved(download(browser, list, 4), "https://www.videoder.net/file/abc123/144P.3gp", title, "3gp", "video/*");
        assertTrue(ShadowToast.showedToast("Downloading. see Downloads"));
        // The download asked for a second ad, after the one shown at start.
        assertEquals(2, Idle.adsShown());

        // The list is fetched again by repeating the tap before the next format is chosen.
        list = offered(browser, "https://m.youtube.com/watch?v=abc123");
        assertSaved(download(browser, list, 0), "https://www.videoder.net/file/abc123/1080P.mp4", title, "mp4", "video/*");
    }

    @Test
    public void backGoesBackInTheWebViewThenShowsAnAdAndFinishes() throws Exception {
        Browser_New browser = started(Browser_New.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(browser.web).setCanGoBack(true);
        assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // With a page to return to, back goes back in the WebView once and leaves the activity
        // running.
        assertEquals(1, shadowOf(browser.web).getGoBackInvocations());
        assertFalse(browser.isFinishing());

        shadowOf(browser.web).setCanGoBack(false);
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With no page to go back to, back finishes the activity and asks for one ad beyond the
        // start one.
        assertTrue(browser.isFinishing());
        assertEquals(2, Idle.adsShown());
    }

    @Test
    public void downloadOffersNothingForAPageWithoutFormats() throws Exception {
        Browser_New browser = started(Browser_New.class);
        // The home page URL has no v parameter, so the extractor returns a page without links.
        assertNull(offered(browser, "https://m.youtube.com/"));
    }
}
