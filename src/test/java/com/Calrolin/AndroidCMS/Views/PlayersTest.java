/*
 * Tests for two players: NewsVideoView with its preroll ads, and VideoWebView's livestream page.
 * The video tests drive playback by calling the listeners that ShadowVideoView has stored, passing
 * a bare MediaPlayer, and read CmsServer.GETS to see which preroll list and tracking URLs were
 * requested. The order checked is the first ad, then the story video, then the second ad, after
 * which the player closes.
 */
package com.Calrolin.AndroidCMS.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.Calrolin.AndroidCMS.Cms;
import com.Calrolin.AndroidCMS.R;
import com.Calrolin.AndroidCMS.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVideoView;

import standin.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * The videoid extra is appended to the prerolls feed URL, and loop set to yes makes the player
     * loop once prepared.
     */
    private static final Intent VIDEO = new Intent().putExtra("newsLink", "http://localhost/videos/news.mp4")
            .putExtra("newsTitle", "Bridge vote").putExtra("loop", "yes").putExtra("videoid", "77");

    @Test
    public void prerollsPlayAroundTheVideoAndAreTracked() throws Exception {
        Cms.start();
        ShadowBuild.setVersionRelease("10");
        NewsVideoView player = Robolectric.buildActivity(NewsVideoView.class, VIDEO).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.surface_view));
        MediaPlayer mp = new MediaPlayer();
        assertTrue(CmsServer.GETS.contains("/android/prerolls.json?videoID=77"));

        assertEquals("http://localhost/ads/preroll1.mp4", video.getVideoURIString());
        // Back is ignored while a preroll ad is playing.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        // Finishing the first ad requests its tracking URL and switches to the story video.
        video.getOnCompletionListener().onCompletion(mp);
        assertTrue(CmsServer.GETS.contains("/ads/track1.txt"));

        assertEquals("http://localhost/videos/news.mp4", video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isLooping());
        // Finishing the story video moves on to the second ad instead of closing.
        video.getOnCompletionListener().onCompletion(mp);

        assertEquals("http://localhost/ads/preroll2.mp4", video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(mp);
        assertTrue(CmsServer.GETS.contains("/ads/track2.txt"));
        assertTrue(player.isFinishing());
    }

    @Test
    @Config(shadows = Settings.class)
    public void withoutPrerollsTheVideoPlaysAndBackCloses() throws Exception {
        Cms.start();
        // With the empty prerolls feed, the story video is the first thing set, and back closes
        // the player at once.
        Settings.set(R.string.prerolls_json_url, "http://localhost/android/noprerolls.json?videoID=");
        NewsVideoView player = Robolectric.buildActivity(NewsVideoView.class, VIDEO).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.surface_view));
        assertTrue(CmsServer.GETS.contains("/android/noprerolls.json?videoID=77"));
        assertEquals("http://localhost/videos/news.mp4", video.getVideoURIString());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void livestreamPageStepsBackThroughItsHistory() {
        VideoWebView live = Robolectric.buildActivity(VideoWebView.class).setup().get();
        WebView web = (WebView) live.findViewById(R.id.videowebview);
        assertEquals("http://beta.example/android_flash/example/index.html", shadowOf(web).getLastLoadedUrl());
        // A link tapped inside the livestream page is loaded in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://beta.example/android_flash/example/hd.html");
        assertEquals("http://beta.example/android_flash/example/hd.html", shadowOf(web).getLastLoadedUrl());
        // the host's WebView keeps no history of its own: the two pages' entries stand in for it
        shadowOf(web).pushEntryToHistory("http://beta.example/android_flash/example/index.html");
        shadowOf(web).pushEntryToHistory("http://beta.example/android_flash/example/hd.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(web.canGoBack());
        // With two history entries, back steps to the earlier one and returns true, which leaves
        // no further history and keeps the activity open.
        assertTrue(live.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(web.canGoBack());
        assertFalse(live.isFinishing());
    }
}
