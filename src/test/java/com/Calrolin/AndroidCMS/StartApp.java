package com.Calrolin.AndroidCMS;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Calrolin.ANN.LoaderANN;
import com.Calrolin.AndroidCMS.Views.NewsListView;
import com.Calrolin.AndroidCMS.Views.TabLoader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CmsServer;

/**
 * The README's start: the CMS stand-in, then the app from its launcher under Robolectric, its
 * host. It prints the tab bar and the first tab's rows as they show. Not a test: run it by main.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        CmsServer.main(new String[0]);
        // Running through JUnitCore honours @RunWith, so the test gets a Robolectric environment
        // that a plain call would not have.
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        LoaderANN loader = Robolectric.buildActivity(LoaderANN.class).setup().get();
        // The loader's started intent becomes TabLoader's launch intent, as it would on a device.
        TabLoader tabs = Robolectric.buildActivity(TabLoader.class, shadowOf(loader).getNextStartedActivity()).setup().get();
        RadioGroup bar = (RadioGroup) tabs.findViewById(R.id.states);
        StringBuilder line = new StringBuilder("Tabs:");
        for (int i = 0; i < bar.getChildCount(); i++) {
            RadioButton tab = (RadioButton) bar.getChildAt(i);
            // The checked tab is printed in brackets, so a bar might read "Tabs:  [A]  B  C".
            line.append(tab.isChecked() ? "  [" + tab.getText() + "]" : "  " + tab.getText());
        }
        System.out.println(line);

        // The first tab's activity, started from the intent that TabLoader gave its TabHost.
        Intent home = Cms.tab(tabs, 1);
        NewsListView list = Robolectric.buildActivity(NewsListView.class, home).setup().get();
        // The feed is fetched off the UI thread, so rows appear only after the looper has been
        // pumped.
        Cms.waitFor(() -> list.getListAdapter().getCount() > 0);
        ListAdapter rows = list.getListAdapter();
        System.out.println("Home (" + home.getStringExtra("newsUrl") + "):");
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row to print from.
            View row = rows.getView(i, null, list.getListView());
            System.out.println("  " + ((TextView) row.findViewById(R.id.toptext)).getText()
                    + "  |  " + ((TextView) row.findViewById(R.id.bottomtext)).getText());
        }
    }
}
