/*
 * Lets tests wait on work done on background threads. until drains the main looper every 20 ms,
 * for up to 15 seconds, until the condition holds. adsShown counts the showAd calls logged so far.
 */
package quatevik.you.tube.down;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** Runs the main looper while the app's AsyncTasks work on their threads. */
class Idle {
    static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checking after idle lets results posted by background threads run first.
            if (done.getAsBoolean())
                return;
        }
        fail("timed out");
    }

    static long adsShown() {
        return ShadowLog.getLogsForTag("StartAppAd").stream().filter(l -> l.msg.startsWith("showAd")).count();
    }
}
