package com.Calrolin.AndroidCMS.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Calrolin.AndroidCMS.Cms;
import com.Calrolin.AndroidCMS.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import standin.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class NewsListViewTest {

    /**
     * The list's own feed URL. The request it sends also carries "&sdk=15", as the first test
     * checks.
     */
    private static final String HOME = "http://localhost/feeds/home.xml?section=home";
    private NewsListView list;

    @Before
    public void openHomeTab() throws Exception {
        Cms.start();
        // The sensor is added before the activity opens, so a default accelerometer exists when
        // the activity looks for one.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        list = open("openx");
    }

    /**
     * Builds a home tab with the given ad API and zone "1", then waits until the background fetch
     * has filled the list.
     */
    private static NewsListView open(String adApi) throws Exception {
        Intent tab = new Intent().putExtra("newsUrl", HOME).putExtra("section", "home")
                .putExtra("adApi", adApi).putExtra("adZone", "1");
        NewsListView opened = Robolectric.buildActivity(NewsListView.class, tab).setup().get();
        Cms.waitFor(() -> opened.getListAdapter().getCount() > 0);
        return opened;
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static long homeFetches() {
        // Counts every request to the home feed path, whatever its query, so refreshes can be
        // compared against a baseline.
        return CmsServer.GETS.stream().filter(g -> g.startsWith("/feeds/home.xml")).count();
    }

    private View row(int position) {
        // Inflates a fresh row each time (convertView is null) instead of reading a view already
        // on screen.
        return list.getListAdapter().getView(position, null, list.getListView());
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.toptext)).getText().toString();
    }

    private Intent click(int position) {
        // Passes the position as the id as well, then returns whatever the click started.
        list.getListView().performItemClick(row(position), position, position);
        return Cms.lastStarted(list);
    }

    private static int width(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Returns -1 while the drawable is not a bitmap, for example before an image has loaded.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void feedShowsAVisibleRowPerItem() throws Exception {
        assertEquals(5, list.getListAdapter().getCount());
        // The fetch adds "&sdk=15" to the feed URL it was given.
        assertTrue(CmsServer.GETS.contains("/feeds/home.xml?section=home&sdk=15"));
        View first = row(0);
        assertEquals("Council approves the new bridge", title(0));
        // The row's date is formatted as "MMM d, yyyy h:mm AM/PM", for example "Dec 15, 2012 9:00
        // AM".
        assertEquals("Dec 15, 2012 9:00 AM", ((TextView) first.findViewById(R.id.bottomtext)).getText().toString());
        assertEquals(0xffffffff, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(0xff202020, ((TextView) first.findViewById(R.id.toptext)).getCurrentTextColor());
        // The rating images differ by row: 60 pixels wide for row 0 and 100 for row 1.
        assertEquals(60, width((ImageView) first.findViewById(R.id.ratingimg)));
        assertEquals(100, width((ImageView) row(1).findViewById(R.id.ratingimg)));
        ImageView remote = (ImageView) first.findViewById(R.id.icon);
        // Row 0's icon is fetched over HTTP in the background, so the test polls until its
        // 40-pixel bitmap arrives.
        Cms.waitFor(() -> width(remote) == 40);
        ImageView local = (ImageView) row(1).findViewById(R.id.icon);
        // Row 1's icon has its own size of 44 pixels and is also waited for.
        Cms.waitFor(() -> width(local) == 44);
    }

    @Test
    public void folderLoadsItsFeedAndBackReturns() throws Exception {
        View back = list.findViewById(R.id.back_button);
        // At the top level there is nothing to go back to, so the back button is hidden.
        assertEquals(View.INVISIBLE, back.getVisibility());
        // Row 3 is a folder. Clicking it loads the folder's feed, which has one row, and shows the
        // back button.
        click(3);
        Cms.waitFor(() -> list.getListAdapter().getCount() == 1);
        assertEquals("School opens a new library", title(0));
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        Cms.waitFor(() -> list.getListAdapter().getCount() == 5);
        assertEquals(View.INVISIBLE, back.getVisibility());

        click(3);
        Cms.waitFor(() -> list.getListAdapter().getCount() == 1);
        // onKeyDown returns true when it consumes Back to leave the folder, instead of closing the
        // activity.
        assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Cms.waitFor(() -> list.getListAdapter().getCount() == 5);
        // After going back, the URL is the original feed URL without the added sdk parameter.
        assertEquals(HOME, list.getmXmlUrl());
    }

    @Test
    public void buttonMenuAndShakeRefresh() throws Exception {
        // Taken as a baseline because setup has already fetched the feed once.
        long before = homeFetches();
        list.findViewById(R.id.refresh_button).performClick();
        Cms.waitFor(() -> homeFetches() == before + 1 && list.getListAdapter().getCount() == 5);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.refresh_option));
        Cms.waitFor(() -> homeFetches() == before + 2 && list.getListAdapter().getCount() == 5);

        // a shake goes on past the threshold while its load runs: one load
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A reading of 17 on x is over the shake threshold. The same event is sent twice, while
        // the first load is still running.
        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] {17, 0, 0}).build();
        shadowOf(sensors()).sendSensorEventToListeners(shake);
        shadowOf(sensors()).sendSensorEventToListeners(shake);
        Cms.waitFor(() -> homeFetches() >= before + 3 && list.getListAdapter().getCount() == 5);
        // Exactly three new fetches: one each for the button and the menu, and only one for the
        // two shake events.
        assertEquals(before + 3, homeFetches());
    }

    @Test
    public void storyRowOpensThePagerOnThatStory() {
        // Row 1 is a story, so the click opens the pager on that story.
        Intent pager = click(1);
        assertEquals(NewsViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("storyPosition", -1));
        ArrayList<?> stories = pager.getParcelableArrayListExtra("newsList");
        // The whole list of 5 rows is passed, and the pager decides which rows it can show.
        assertEquals(5, stories.size());
    }

    @Test
    public void videoAndLivestreamRowsOpenTheirPlayers() {
        // Row 2 is a video. Its link, loop flag and video id are passed to the player.
        Intent video = click(2);
        assertEquals(NewsVideoView.class.getName(), video.getComponent().getClassName());
        assertEquals("http://localhost/videos/news.mp4", video.getStringExtra("newsLink"));
        assertEquals("yes", video.getStringExtra("loop"));
        assertEquals("77", video.getStringExtra("videoid"));
        // Row 4 is a livestream, which opens in a web view instead of the video player.
        Intent live = click(4);
        assertEquals(VideoWebView.class.getName(), live.getComponent().getClassName());
    }

    @Test
    public void contributeButtonAndMenuOpenTheForm() {
        View contribute = list.findViewById(R.id.contribute_button);
        assertEquals(View.VISIBLE, contribute.getVisibility());
        contribute.performClick();
        // The contribute button and the options-menu item both start the contribution form.
        assertEquals(ContributeFormActivity.class.getName(), Cms.lastStarted(list).getComponent().getClassName());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.contribute_option));
        assertEquals(ContributeFormActivity.class.getName(), Cms.lastStarted(list).getComponent().getClassName());
    }

    @Test
    public void upgradePageOpensOnTheFirstRunOnly() throws Exception {
        // the list opened in openHomeTab was the first run
        Intent upgrade = shadowOf(list).getNextStartedActivity();
        // The upgrade page carries the version number in its URL and is started with useExtras
        // false.
        assertEquals(NewsWebView.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("http://localhost/android/upgrade.cfm?version=2", upgrade.getStringExtra("newsLink"));
        assertFalse(upgrade.getBooleanExtra("useExtras", true));
        // The first open stored the version, so a second list finds no upgrade and starts nothing.
        NewsListView again = open("openx");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void eachAdApiShowsItsSlot() throws Exception {
        // With openx, the openxad view is shown and the "load zone 1" log line reflects the adZone
        // extra "1".
        assertEquals(View.VISIBLE, list.findViewById(R.id.openxad).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("OpenxAdView").stream().anyMatch(l -> l.msg.equals("load zone 1")));
        // slots is parallel to apis: the i-th API must show the i-th slot and hide the others.
        int[] slots = {R.id.openx_enterprise_adview, R.id.doubleclick_ad, R.id.webAdBanner};
        String[] apis = {"openx_enterprise", "doubleclick", "adzerk"};
        NewsListView adzerk = null;
        for (int i = 0; i < apis.length; i++) {
            NewsListView other = open(apis[i]);
            for (int j = 0; j < slots.length; j++) {
                // The API name is the assertion message, so a failure names the API that showed
                // the wrong slot.
                assertEquals(apis[i], i == j ? View.VISIBLE : View.GONE, other.findViewById(slots[j]).getVisibility());
            }
            assertEquals(View.GONE, other.findViewById(R.id.openxad).getVisibility());
            // Keeps the last list opened, which is the adzerk one because it comes last in apis.
            adzerk = other;
        }
        // The adzerk slot is a WebView that loads the banner page.
        assertEquals("http://localhost/ads/banner.html", shadowOf((WebView) adzerk.findViewById(R.id.webAdBanner)).getLastLoadedUrl());
        // The doubleclick list logs "showAds localhost".
        assertTrue(ShadowLog.getLogsForTag("GoogleAdView").stream().anyMatch(l -> l.msg.equals("showAds localhost")));
    }
}
