/*
 * Tests TabLoader's push handling, cache trimming and network check. A push arrives as intent
 * extras: PUSH_RECEIVE_EVENT, plus a JSON string under u whose id and p fields name the story.
 * TabLoader records the result on AndroidCMSApp as openFromPush, pushURL and pushPermalink. The
 * first test then sees the news list in tab 1 open that story.
 */
package com.Calrolin.AndroidCMS.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Calrolin.AndroidCMS.AndroidCMSApp;
import com.Calrolin.AndroidCMS.Cms;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TabLoaderTest {

    /**
     * json may be null, which puts a null u extra on the intent.
     */
    private static TabLoader pushed(String json) {
        Intent push = new Intent().putExtra("PUSH_RECEIVE_EVENT", "message").putExtra("u", json);
        return Robolectric.buildActivity(TabLoader.class, push).setup().get();
    }

    @Test
    public void pushOpensThatStoryFromTheList() throws Exception {
        Cms.start();
        TabLoader tabs = pushed("{\"id\":\"55\",\"p\":\"news/55\"}");
        // PushManager logs startup from onStartup, so this line shows that TabLoader called it.
        assertTrue(ShadowLog.getLogsForTag("PushManager").stream().anyMatch(l -> l.msg.equals("startup")));
        NewsListView list = Robolectric.buildActivity(NewsListView.class, Cms.tab(tabs, 1)).setup().get();
        Intent story = Cms.lastStarted(list);
        assertEquals(NewsWebView.class.getName(), story.getComponent().getClassName());
        assertEquals("http://localhost/android/story.cfm?id=55", story.getStringExtra("newsLink"));
        assertEquals("news/55", story.getStringExtra("permalink"));
        assertEquals("home", story.getStringExtra("sectionName"));
    }

    @Test
    public void pushWithIdZeroKeepsOnlyThePermalink() {
        // An id of 0 still counts as a push, but it gives an empty pushURL and leaves only the
        // permalink.
        AndroidCMSApp app = (AndroidCMSApp) pushed("{\"id\":\"0\",\"p\":\"news/0\"}").getApplication();
        assertTrue(app.getOpenFromPush());
        assertEquals("", app.getPushURL());
        assertEquals("news/0", app.getPushPermalink());
    }

    @Test
    public void pushWithoutDataOpensNoStory() {
        AndroidCMSApp app = (AndroidCMSApp) pushed(null).getApplication();
        assertEquals("", app.getPushURL());
    }

    @Test
    public void pushArrivingWhileRunningIsHandledOnce() {
        ActivityController<TabLoader> controller = Robolectric.buildActivity(TabLoader.class).setup();
        TabLoader tabs = controller.get();
        AndroidCMSApp app = (AndroidCMSApp) tabs.getApplication();
        assertFalse(app.getOpenFromPush());
        // newIntent delivers a push to the running activity; afterwards the extra is gone from its
        // intent, so the push is not handled a second time.
        controller.newIntent(new Intent().putExtra("PUSH_RECEIVE_EVENT", "message").putExtra("u", "{\"id\":\"7\",\"p\":\"x\"}"));
        assertTrue(app.getOpenFromPush());
        assertEquals("http://localhost/android/story.cfm?id=7", app.getPushURL());
        assertFalse(tabs.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));
    }

    @Test
    public void cacheIsTrimmedAndNetworkChecked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File nested = new File(app.getCacheDir(), "images/icons");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "a.png").createNewFile());
        // trimCache removes files and directories under the cache, including the images folder
        // above icons once it is empty.
        TabLoader.trimCache(app);
        assertFalse(new File(nested, "a.png").exists());
        assertFalse(nested.getParentFile().exists());

        TabLoader tabs = Robolectric.buildActivity(TabLoader.class).setup().get();
        assertTrue(tabs.isNetworkAvailable());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking every network as disconnected turns isNetworkAvailable false.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(tabs.isNetworkAvailable());
    }
}
