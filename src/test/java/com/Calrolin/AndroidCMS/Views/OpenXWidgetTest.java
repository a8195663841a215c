/*
 * Tests OpenXWidget against the local CmsServer, whose GETS list records each request path the
 * widget makes. lastAdFetch finds the newest ad fetch in that list, so one test can compare that
 * fetch with the URL a click opens. The other tests check how a section name turns into a zone id
 * through the ad zones feed, including after that feed has failed to load.
 */
package com.Calrolin.AndroidCMS.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.Calrolin.AndroidCMS.Cms;
import com.Calrolin.AndroidCMS.R;
import com.Calrolin.AndroidCMS.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class OpenXWidgetTest {

    /**
     * Scans a snapshot taken with toArray and keeps the last matching path, or returns null when
     * no ad fetch has been made.
     */
    private static String lastAdFetch() {
        String last = null;
        for (String get : CmsServer.GETS.toArray(new String[0])) {
            if (get.startsWith("/www/delivery/avw.php?")) {
                last = get;
            }
        }
        return last;
    }

    @Test
    public void zoneAdIsShownAndItsClickOpensTheSameParameters() throws Exception {
        Cms.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenXWidget ad = new OpenXWidget(host);
        // With no server or zone set yet, a click starts nothing.
        ad.performClick();
        assertEquals(null, Cms.lastStarted(host));
        ad.setServer("localhost/www/delivery");
        ad.setZoneId(12);
        Cms.waitFor(() -> ad.getDrawable() != null);
        String fetched = lastAdFetch();
        assertTrue(fetched, fetched.startsWith("/www/delivery/avw.php?zoneid=12&cb="));

        ad.performClick();
        Intent click = Cms.lastStarted(host);
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        // The click target reuses the exact fetch query with avw.php swapped for ck.php, so
        // zoneid=12 and the same cb value appear in both.
        assertEquals("http://localhost" + fetched.replace("avw.php", "ck.php"), click.getDataString());
    }

    @Test
    public void sectionZonesComeFromTheAdZonesOnceWithTheDefaultAsFallback() throws Exception {
        Cms.start();
        OpenXWidget ad = new OpenXWidget(Robolectric.buildActivity(Activity.class).setup().get());
        ad.setServer("localhost/www/delivery");
        long before = CmsServer.GETS.stream().filter(g -> g.startsWith("/feeds/adzones.xml")).count();
        assertTrue(ad.setAdSection("sports"));
        assertEquals("16", ad.getZoneId());
        assertTrue(ad.setAdSection("Home"));
        assertEquals("12", ad.getZoneId());
        assertTrue(ad.setAdSection("weather"));
        assertEquals("9", ad.getZoneId());
        // Three lookups, one of them spelled Home, add only one feed request, so the zones are
        // loaded once and then reused.
        assertEquals(before + 1, CmsServer.GETS.stream().filter(g -> g.startsWith("/feeds/adzones.xml")).count());
        Cms.waitFor(() -> ad.getDrawable() != null);
        assertFalse(lastAdFetch() == null);
    }

    @Test
    @Config(shadows = Settings.class)
    public void sectionZoneIsFoundAfterAFailedLoadOfTheAdZones() throws Exception {
        Cms.start();
        OpenXWidget ad = new OpenXWidget(Robolectric.buildActivity(Activity.class).setup().get());
        // The Settings shadow lets the feed URL be swapped; pointing it at a missing feed makes
        // the lookup return false.
        Settings.set(R.string.adzones_xml_url, "http://localhost/feeds/missing.xml?app=ann");
        assertFalse(ad.setAdSection("sports"));
        // a later lookup, once the task's pool thread is idle again
        Thread.sleep(200);
        // The failed load is not kept, so this lookup fetches the feed again and finds zone 16.
        Settings.set(R.string.adzones_xml_url, "http://localhost/feeds/adzones.xml?app=ann");
        assertTrue(ad.setAdSection("sports"));
        assertEquals("16", ad.getZoneId());
    }
}
