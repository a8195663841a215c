package com.Calrolin.AndroidCMS;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.Calrolin.AndroidCMS.Views.TabLoader;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.CmsServer;

/** Test helpers: the CMS stand-in on this machine, and waiting for the app's background work. */
public final class Cms {

    private Cms() {
    }

    public static void start() throws Exception {
        // Port 80 is used because the tests' URLs name localhost with no port. Responses come from
        // the stubs/cms directory.
        CmsServer.start(80, new File("stubs/cms"));
    }

    /** The intent that the app started last, or null; the earlier ones are dropped. */
    public static Intent lastStarted(Activity activity) {
        Intent last = shadowOf(activity).getNextStartedActivity();
        // Clearing the queue makes each call report only what was started since the previous call.
        shadowOf(activity).clearNextStartedActivities();
        return last;
    }

    /** The intent that TabLoader gave its TabHost for tab n (1 to 5), as the TabHost would start it. */
    public static Intent tab(TabLoader tabs, int n) {
        // TabLoader tags its specs "tab_1" to "tab_5". An unknown n has no spec.
        return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tab_" + n)).getContentAsIntent();
    }

    /** Runs the main looper until the condition holds, while background threads fetch. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives background work ten seconds before the assertion fails.
        long end = System.currentTimeMillis() + 10000;
        boolean held;
        while (!(held = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            // Runs main-looper tasks posted from other threads, such as runOnUiThread callbacks.
            // Without this, those tasks would never run and the condition could never become true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // held keeps the last evaluation, so a condition that became true exactly at the deadline
        // still passes.
        assertTrue("timed out", held);
    }
}
