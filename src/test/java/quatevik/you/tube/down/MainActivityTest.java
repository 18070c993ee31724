/*
 * Checks MainActivity's start, taps and back key, plus the Others preference helpers. Ad and SDK
 * calls are seen through the log lines written under the StartAppAd and StartAppSDK tags.
 * ShadowLog.reset between builds makes each build's calls count alone.
 */
package quatevik.you.tube.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static boolean splashDisabled() {
        return ShadowLog.getLogsForTag("StartAppAd").stream().anyMatch(l -> l.msg.equals("disableSplash"));
    }

    @Test
    public void startDisablesSplashUnlessCanShowIsExactlyYes() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(home.findViewById(R.id.startAppBanner1));
        assertEquals(1, ShadowLog.getLogsForTag("StartAppSDK").size());
        // With fresh preferences CANSHOW reads as "", so the splash is turned off.
        assertTrue(splashDisabled());

        Context app = RuntimeEnvironment.getApplication();
        Others.savestr("CANSHOW", "yes", app);
        ShadowLog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The check is case-sensitive: "yes" still disables the splash, and only "YES" leaves it
        // on.
        assertTrue(splashDisabled());

        Others.savestr("CANSHOW", "YES", app);
        ShadowLog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(splashDisabled());
    }

    @Test
    public void tapsOpenTheBrowserAndAskForAnAdLater() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup root = (ViewGroup) home.findViewById(R.id.startAppBanner1).getParent();

        // Child 1 of the banner's parent opens Browser_New.
        root.getChildAt(1).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Browser_New.class.getName(), started.getComponent().getClassName());

        root.getChildAt(2).performClick();
        // The ad from child 2 is not asked for during the click; it arrives only later, once Idle
        // has run the looper, so the test waits for it.
        assertEquals(0, Idle.adsShown());
        Idle.until(() -> Idle.adsShown() == 1);
    }

    @Test
    public void backShowsAnAdUnlessMineThenFinishes() {
        // AD is a static read when back is pressed; with "MINE", onKeyDown skips the ad and
        // returns false.
        MainActivity.AD = "MINE";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(home.isFinishing());
        assertEquals(0, Idle.adsShown());

        // Any other AD value, here "ADS", shows one ad before the activity finishes.
        MainActivity.AD = "ADS";
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertEquals(1, Idle.adsShown());
    }

    @Test
    public void othersKeepValuesAndReadMissingKeysAsEmpty() {
        Context app = RuntimeEnvironment.getApplication();
        // Missing keys read as 0 for ints and "" for strings.
        assertEquals(0, Others.getint("count", app));
        assertEquals("", Others.getstr("name", app));
        Others.saveint("count", 7, app);
        Others.savestr("name", "clip", app);
        assertEquals(7, Others.getint("count", app));
        assertEquals("clip", Others.getstr("name", app));
        // Values are stored in the private "VIDEO" preferences and can be read there directly.
        assertEquals("clip", app.getSharedPreferences("VIDEO", Context.MODE_PRIVATE).getString("name", null));
    }
}
