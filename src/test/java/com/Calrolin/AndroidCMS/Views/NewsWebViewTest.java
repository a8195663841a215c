/*
 * Tests that open NewsWebView from a story intent and check what the page loads and what each link
 * or menu choice starts. open builds the intent and runs the activity through setup, and follow
 * passes a URL to the web view's client as a tap would, then returns the newest started intent
 * from Cms.lastStarted. Every test builds its own page, so nothing carries over between tests.
 */
package com.Calrolin.AndroidCMS.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.Calrolin.AndroidCMS.Cms;
import com.Calrolin.AndroidCMS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewsWebViewTest {

    /**
     * adApi picks which ad slot the page shows, which adIsHiddenInLandscape relies on; the other
     * extras are fixed story data that the assertions compare against.
     */
    private static ActivityController<NewsWebView> open(String adApi) {
        Intent story = new Intent().putExtra("newsLink", "http://localhost/android/story.cfm?id=101")
                .putExtra("adApi", adApi).putExtra("adZoneID", 3).putExtra("sectionName", "home")
                .putExtra("permalink", "news/101").putExtra("storyTitle", "Bridge").putExtra("storyImage", "")
                .putExtra("useExtras", true);
        return Robolectric.buildActivity(NewsWebView.class, story).setup();
    }

    /**
     * Requires the client to claim every URL tried, plain http links included; callers that check
     * only a log, a dialog or the loaded page ignore the returned intent.
     */
    private static Intent follow(NewsWebView page, String url) {
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return Cms.lastStarted(page);
    }

    @Test
    public void showsThePushedStoryAndBackCloses() {
        NewsWebView page = open("openx").get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The newsLink extra is loaded with &version=2 appended to its query.
        assertEquals("http://localhost/android/story.cfm?id=101&version=2", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pollOpensItsPageWithTheSection() {
        // The number after appaction:poll: becomes the pollID of a getPoll.cfm link on the same
        // host, opened in a new NewsWebView that keeps the section name from the first intent.
        Intent poll = follow(open("openx").get(), "appaction:poll:5");
        assertEquals(NewsWebView.class.getName(), poll.getComponent().getClassName());
        assertEquals("http://localhost/android/getPoll.cfm?pollID=5", poll.getStringExtra("newsLink"));
        assertEquals("home", poll.getStringExtra("sectionName"));
    }

    @Test
    public void storyActionsAndLinks() {
        NewsWebView page = open("openx").get();
        Intent share = follow(page, "appaction:share");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bridge", shared.getStringExtra(Intent.EXTRA_SUBJECT));

        // The email subject is fixed text, so the story title is checked only inside the body.
        Intent email = follow(page, "appaction:email").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check this out at ANN", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Bridge"));

        // A mailto link goes through a chooser with the address as the first EXTRA_EMAIL entry,
        // while a tel link becomes a dial intent directly.
        Intent mail = follow(page, "mailto:desk@localhost").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("desk@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(Intent.ACTION_DIAL, follow(page, "tel:5550100").getAction());

        // The Facebook class logs each dialog call as dialog followed by its action, so a message
        // starting with dialog feed shows that a feed dialog was asked for.
        follow(page, "appaction:facebook");
        assertTrue(ShadowLog.getLogsForTag("Facebook").stream().anyMatch(l -> l.msg.startsWith("dialog feed")));

        follow(page, "appaction:comment");
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtDisplayName);
        assertTrue(name != null);

        WebView web = (WebView) page.findViewById(R.id.webview);
        // A plain link is still claimed by the client, yet it is loaded into the same web view.
        follow(page, "http://localhost/stories/102.html");
        assertEquals("http://localhost/stories/102.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void menuSharesAndContributes() {
        NewsWebView page = open("openx").get();
        // The shared text is the host joined with the permalink extra, so news/101 becomes the
        // host followed by /news/101.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.addthis_option));
        Intent share = Cms.lastStarted(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost/news/101", share.getStringExtra(Intent.EXTRA_TEXT));
        page.onOptionsItemSelected(new RoboMenuItem(R.id.contribute_option));
        assertEquals(ContributeFormActivity.class.getName(), Cms.lastStarted(page).getComponent().getClassName());
    }

    @Test
    public void adIsHiddenInLandscape() {
        // The two arrays are read in pairs by index, so they must keep the same order and length.
        String[] apis = {"openx", "doubleclick", "openx_enterprise"};
        int[] slots = {R.id.openxad, R.id.doubleclick_ad, R.id.openx_enterprise_adview};
        for (int i = 0; i < apis.length; i++) {
            NewsWebView page = open(apis[i]).get();
            View slot = page.findViewById(slots[i]);
            assertEquals(View.VISIBLE, slot.getVisibility());
            // Robolectric does not rotate the activity on its own, so a copy of the current
            // configuration with only its orientation set to landscape is passed to
            // onConfigurationChanged directly.
            Configuration landscape = new Configuration(page.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            page.onConfigurationChanged(landscape);
            assertEquals(View.GONE, slot.getVisibility());
        }
    }
}
