/*
 * Robolectric tests of app start-up. The launcher must start TabLoader and finish itself.
 * TabLoader gives each of its five tabs a section name and the matching feed URL resource.
 * Checking a radio button in the bar switches the TabHost, and the Localytics session is opened.
 * The second test uses the Settings shadow to set ad_api to openx_enterprise, then checks that the
 * OXM managers are prepared at setup and disposed at destroy.
 */
package com.Calrolin.AndroidCMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.Calrolin.ANN.LoaderANN;
import com.Calrolin.AndroidCMS.Views.TabLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheFiveTabs() {
        LoaderANN loader = Robolectric.buildActivity(LoaderANN.class).setup().get();
        Intent started = shadowOf(loader).getNextStartedActivity();
        assertEquals(TabLoader.class.getName(), started.getComponent().getClassName());
        // The launcher finishes itself, so Back from the tabs does not return to it.
        assertTrue(loader.isFinishing());

        TabLoader tabs = Robolectric.buildActivity(TabLoader.class, started).setup().get();
        TabHost host = tabs.getTabHost();
        String[] sections = {"home", "video", "sports", "weather", "more"};
        // The feed resources are listed in tab order, parallel to sections.
        int[] feeds = {R.string.tab1_xml_url, R.string.tab2_xml_url, R.string.tab3_xml_url, R.string.tab4_xml_url, R.string.tab5_xml_url};
        for (int i = 0; i < 5; i++) {
            Intent tab = Cms.tab(tabs, i + 1);
            assertEquals(sections[i], tab.getStringExtra("section"));
            assertEquals(tabs.getString(feeds[i]), tab.getStringExtra("newsUrl"));
        }
        ((RadioButton) tabs.findViewById(R.id.fourth)).setChecked(true);
        // The fourth button selects tab index 3, because tab indices start at 0.
        assertEquals(3, host.getCurrentTab());
        assertTrue(ShadowLog.getLogsForTag("Localytics").stream().anyMatch(l -> l.msg.equals("open")));
    }

    @Test
    @Config(shadows = Settings.class)
    public void openxEnterpriseManagersArePreparedAndDisposed() {
        // The override must be set before TabLoader is built, because the tab intents read ad_api
        // during setup.
        Settings.set(R.string.ad_api, "openx_enterprise");
        ActivityController<TabLoader> tabs = Robolectric.buildActivity(TabLoader.class).setup();
        assertEquals("openx_enterprise", Cms.tab(tabs.get(), 1).getStringExtra("adApi"));
        assertTrue(ShadowLog.getLogsForTag("OXMManagersResolver").stream().anyMatch(l -> l.msg.equals("prepared")));
        // Destroy must be reached through pause and stop for the disposal to be logged.
        tabs.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("OXMManagersResolver").stream().anyMatch(l -> l.msg.equals("disposed")));
    }
}
