package com.Calrolin.AndroidCMS.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;

import com.Calrolin.AndroidCMS.Cms;
import com.Calrolin.AndroidCMS.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @Before
    public void startCms() throws Exception {
        Cms.start();
        // POSTS is static and survives between tests, so it is cleared to make index 0 this test's
        // own post.
        CmsServer.POSTS.clear();
    }

    /**
     * Looks up the field in the given window, which works for both the dialog and the activity.
     */
    private static void fill(Window form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void commentIsPostedToTheCommentsService() throws Exception {
        Intent story = new Intent().putExtra("newsLink", "http://localhost/stories/101.html").putExtra("adApi", "openx")
                .putExtra("permalink", "news/101").putExtra("storyImage", "");
        NewsWebView page = Robolectric.buildActivity(NewsWebView.class, story).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // Calling the WebViewClient directly stands in for the page navigating to the app-action
        // URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appaction:comment");
        Dialog form = ShadowDialog.getLatestDialog();
        fill(form.getWindow(), R.id.txtDisplayName, "Ann Reader");
        fill(form.getWindow(), R.id.txtEmail, "ann@localhost");
        fill(form.getWindow(), R.id.txtComment, "Good news & more");
        View submit = form.findViewById(R.id.btnSubmit);
        // With the server stopped, the first submit must fail.
        CmsServer.stop();
        try {
            submit.performClick();
            // The post runs on a background thread, so the test waits for the toast instead of
            // checking at once.
            Cms.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restarts the server even if the wait times out, so the next tests still have a CMS.
            Cms.start();
        }
        // A failed post leaves the dialog open so the reader can retry.
        assertTrue(form.isShowing());

        submit.performClick();
        // The click only starts the background post, so the dialog is still showing right after
        // it.
        assertTrue(form.isShowing());
        Cms.waitFor(() -> !form.isShowing());
        assertEquals(1, CmsServer.POSTS.size());
        Map<String, String> post = CmsServer.POSTS.get(0);
        assertEquals("/widgets/comments/ajax.cfm", post.get("path"));
        // rurl carries the story's permalink extra.
        assertEquals("news/101", post.get("rurl"));
        assertEquals("Ann Reader", post.get("authorname"));
        assertEquals("ann@localhost", post.get("authoremail"));
        // The "&" arrives intact, so the value was form-encoded rather than pasted raw.
        assertEquals("Good news & more", post.get("comments"));
    }

    @Test
    public void contributionIsPostedAndCancelPostsNothing() throws Exception {
        ContributeFormActivity form = Robolectric.buildActivity(ContributeFormActivity.class).setup().get();
        form.findViewById(R.id.btnCancel).performClick();
        // Cancel finishes the activity, and POSTS stays empty.
        assertTrue(form.isFinishing());
        assertTrue(CmsServer.POSTS.isEmpty());

        form = Robolectric.buildActivity(ContributeFormActivity.class).setup().get();
        fill(form.getWindow(), R.id.txtDisplayName, "Ann Reader");
        fill(form.getWindow(), R.id.txtEmail, "ann@localhost");
        fill(form.getWindow(), R.id.txtTitle, "Flood on Main Street");
        fill(form.getWindow(), R.id.txtStory, "The river rose overnight.");
        form.findViewById(R.id.btnSubmit).performClick();
        // Submit only starts the post, so the activity is not finishing yet; the next line waits
        // for it.
        assertFalse(form.isFinishing());
        Cms.waitFor(form::isFinishing);
        Map<String, String> post = CmsServer.POSTS.get(0);
        assertEquals("/android/contribute.cfm", post.get("path"));
        assertEquals("Ann Reader", post.get("authorname"));
        assertEquals("ann@localhost", post.get("authoremail"));
        assertEquals("Flood on Main Street", post.get("title"));
        assertEquals("The river rose overnight.", post.get("story"));
    }
}
