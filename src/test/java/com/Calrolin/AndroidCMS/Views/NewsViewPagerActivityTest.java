package com.Calrolin.AndroidCMS.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.Calrolin.AndroidCMS.Classes.NewsItem;
import com.Calrolin.AndroidCMS.Cms;
import com.Calrolin.AndroidCMS.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewsViewPagerActivityTest {

    private static NewsItem story(String type, String permalink) {
        NewsItem item = new NewsItem();
        item.setmType(type);
        item.setmTitle("Story " + permalink);
        item.setmPermalink(permalink);
        item.setmLink("http://localhost/stories/" + permalink + ".html");
        return item;
    }

    /**
     * Passes the items and the starting position in the same extras that NewsListView uses.
     */
    private static NewsViewPagerActivity open(int position, NewsItem... items) {
        Intent intent = new Intent().putExtra("newsList", new ArrayList<NewsItem>(java.util.Arrays.asList(items)))
                .putExtra("storyPosition", position).putExtra("mAdZoneId", 1);
        return Robolectric.buildActivity(NewsViewPagerActivity.class, intent).setup().get();
    }

    /**
     * Searches only the pages the ViewPager has created, matching each WebView by the URL it last
     * loaded, and fails if none matches.
     */
    private static WebView page(NewsViewPagerActivity pager, String url) {
        ViewPager view = (ViewPager) pager.findViewById(R.id.news_pager);
        for (int i = 0; i < view.getChildCount(); i++) {
            WebView web = (WebView) view.getChildAt(i).findViewById(R.id.webview);
            if (url.equals(shadowOf(web).getLastLoadedUrl())) {
                return web;
            }
        }
        throw new AssertionError("no page shows " + url);
    }

    /**
     * Matches the "&cd=" parameter in the Google Analytics log line for the given view.
     */
    private static boolean tracked(String view) {
        return ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.contains("&cd=" + view));
    }

    @Test
    public void opensOnTheStoryAndSwipesToTheNext() throws Exception {
        Cms.start();
        Intent tab = new Intent().putExtra("newsUrl", "http://localhost/feeds/home.xml?section=home").putExtra("section", "home");
        NewsListView list = Robolectric.buildActivity(NewsListView.class, tab).setup().get();
        Cms.waitFor(() -> list.getListAdapter().getCount() > 0);
        list.getListView().performItemClick(list.getListAdapter().getView(1, null, list.getListView()), 1, 1);
        Intent opened = Cms.lastStarted(list);

        NewsViewPagerActivity pager = Robolectric.buildActivity(NewsViewPagerActivity.class, opened).setup().get();
        ViewPager view = (ViewPager) pager.findViewById(R.id.news_pager);
        // Five rows went in but only two pages come out, because rows that are not stories are
        // dropped.
        assertEquals(2, view.getAdapter().getCount());
        // The clicked row 1 is still page 1 after the purge.
        assertEquals(1, view.getCurrentItem());
        page(pager, "http://localhost/stories/102.html?fix=yes&version=2");
        assertTrue(tracked("news/102"));
        view.setCurrentItem(0);
        // Swiping to page 0 makes it the tracked view. The test waits, because the tracking does
        // not happen during setCurrentItem.
        Cms.waitFor(() -> tracked("news/101"));
        page(pager, "http://localhost/stories/101.html?fix=yes&version=2");
    }

    @Test
    public void purgeShiftsTheOpeningStoryPastRemovedRows() {
        // Position 3 points at "b" in [folder f, a, video v, b]. Removing f and v leaves [a, b],
        // so "b" opens at page 1.
        NewsViewPagerActivity pager = open(3, story("folder", "f"), story("item", "a"), story("video", "v"), story("item", "b"));
        ViewPager view = (ViewPager) pager.findViewById(R.id.news_pager);
        assertEquals(2, view.getAdapter().getCount());
        assertEquals(1, view.getCurrentItem());
        assertTrue(tracked("b"));
    }

    @Test
    public void menuSharesTheStoryOnScreenAndButtonsWork() {
        NewsViewPagerActivity pager = open(0, story("item", "a"), story("item", "b"));
        ((ViewPager) pager.findViewById(R.id.news_pager)).setCurrentItem(1);
        // Sharing uses the page on screen, "b", not the page the pager opened on.
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.addthis_option));
        // The share intent is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
        Intent share = Cms.lastStarted(pager).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is built from the permalink, not from the item's story link.
        assertEquals("http://localhost/b", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Story b", share.getStringExtra(Intent.EXTRA_SUBJECT));
        View contribute = pager.findViewById(R.id.contribute_button);
        assertEquals(View.VISIBLE, contribute.getVisibility());
        contribute.performClick();
        assertEquals(ContributeFormActivity.class.getName(), Cms.lastStarted(pager).getComponent().getClassName());
        pager.findViewById(R.id.back_button).performClick();
        // Back finishes the pager activity.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void storyPageActions() {
        NewsViewPagerActivity pager = open(0, story("item", "a"));
        WebView web = page(pager, "http://localhost/stories/a.html?fix=yes&version=2");
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // "appaction:poll:7" opens the poll page with pollID 7.
        client.shouldOverrideUrlLoading(web, "appaction:poll:7");
        Intent poll = Cms.lastStarted(pager);
        assertEquals("http://localhost/android/getPoll.cfm?pollID=7", poll.getStringExtra("newsLink"));
        assertTrue(poll.hasExtra("sectionName"));
        client.shouldOverrideUrlLoading(web, "appaction:share");
        assertEquals("Story a", ((Intent) Cms.lastStarted(pager).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        client.shouldOverrideUrlLoading(web, "appaction:email");
        assertEquals(Intent.ACTION_SEND, ((Intent) Cms.lastStarted(pager).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // tel: links open the dialer instead of loading in the WebView.
        client.shouldOverrideUrlLoading(web, "tel:5550100");
        assertEquals(Intent.ACTION_DIAL, Cms.lastStarted(pager).getAction());
        // An ordinary http link loads in the same WebView, so no activity is started.
        client.shouldOverrideUrlLoading(web, "http://localhost/stories/b.html");
        assertEquals("http://localhost/stories/b.html", shadowOf(web).getLastLoadedUrl());
    }
}
