/*
 * Robolectric tests for AndroidCMSApp covering three areas: upgrade detection against the stored
 * "appversion" preference, the analytics calls made at start-up, and the push URL. The analytics
 * calls are checked through the log lines that ShadowLog captures. Each test runs with a fresh
 * application, so the first detectUpgrade call sees no stored version.
 */
package com.Calrolin.AndroidCMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidCMSAppTest {

    private final AndroidCMSApp app = (AndroidCMSApp) RuntimeEnvironment.getApplication();

    private static boolean logged(String tag, String msg) {
        // Requires an exact match of the whole message, unlike the substring check used for the
        // tracked view below.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void upgradeIsDetectedOnFirstRunAndNewerVersionsOnly() {
        // The first run reports an upgrade, and a second call on the same state does not.
        assertTrue(app.detectUpgrade());
        assertFalse(app.detectUpgrade());
        app.setPreferenceInt("appversion", 1);
        // A stored 1 is older than the app, so an upgrade is reported and 2 is stored.
        assertTrue(app.detectUpgrade());
        assertEquals(2, app.getPreferenceInt("appversion"));
        app.setPreferenceInt("appversion", 5);
        // A stored 5 is newer than the app, so no upgrade is reported, yet the stored value is
        // still reset to 2.
        assertFalse(app.detectUpgrade());
        assertEquals(2, app.getPreferenceInt("appversion"));
    }

    @Test
    public void startOpensAnalyticsAndLogsInDebugMode() {
        assertTrue(logged("Localytics", "session LOCALYTICS-KEY"));
        assertTrue(logged("Localytics", "open"));
        assertTrue(logged("Localytics", "upload"));
        assertTrue(logged("GoogleAnalytics", "tracker UA-00000000-1"));
        app.gaTrackView("news/101");
        // The tracked view appears as a "&cd=" parameter inside a longer log message, so this is a
        // substring check.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.contains("&cd=news/101")));
        app.logLocalyticsEvent(AndroidCMSApp.EVENT_STORY_VIEW);
        assertTrue(logged("Localytics", "event Story View"));
        app.AppLog("debug", "message");
        assertTrue(logged("debug", "message"));
    }

    @Test
    public void pushUrlIsTheStoryUrlWithTheId() {
        app.setPushURL("123");
        assertEquals("http://localhost/android/story.cfm?id=123", app.getPushURL());
    }
}
