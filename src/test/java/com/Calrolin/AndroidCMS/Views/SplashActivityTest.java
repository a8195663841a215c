/*
 * Tests SplashActivity's two modes: an image that stays until it is touched, and an intro video
 * that plays through. In both modes the next screen is TabLoader and the splash finishes. The
 * image test also checks that the splash's own thread ends without throwing.
 */
package com.Calrolin.AndroidCMS.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.Calrolin.AndroidCMS.Cms;
import com.Calrolin.AndroidCMS.R;
import com.Calrolin.AndroidCMS.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashImageShowsUntilATouchThenOpensTheTabs() throws Exception {
        // Uncaught exceptions from any thread are collected into the list until the old handler is
        // restored, which happens after the splash thread has been joined.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.image_splash_view).getVisibility());
        // After a pause with no touch, the splash is still showing.
        Thread.sleep(300);
        assertFalse(splash.isFinishing());
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
        // one-element array for the assertions below.
        Cms.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(TabLoader.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the splash thread ends by itself, throwing nothing
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads whose class is nested in SplashActivity are joined, so any exception they
            // throw reaches the list before the list is checked.
            if (thread.getClass().getEnclosingClass() == SplashActivity.class) {
                thread.join();
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(new ArrayList<Throwable>(), uncaught);
    }

    @Test
    @Config(shadows = Settings.class)
    public void splashVideoPlaysTheIntroThenOpensTheTabs() {
        Settings.set(R.string.splash_type, "video");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.image_splash_view).getVisibility());
        ShadowVideoView video = shadowOf((VideoView) splash.findViewById(R.id.video_splash_view));
        // The intro is addressed as an android.resource URI built from the package and the
        // R.raw.intro id.
        assertEquals("android.resource://com.Calrolin.AndroidCMS/" + R.raw.intro, video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(TabLoader.class.getName(), Cms.lastStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
