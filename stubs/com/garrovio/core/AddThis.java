package com.garrovio.core;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the share menu library: it offers the link and its title in Android's share
 * chooser.
 */
public class AddThis {

    public static void presentAddThisMenu(Context context, String url, String title, String description) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(share, "Share"));
    }
}
