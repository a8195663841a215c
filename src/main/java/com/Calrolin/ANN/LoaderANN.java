package com.Calrolin.ANN;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * This is the entry point for the app.
 * It simply launches com.Calrolin.AndroidCMS.Views.TabLoader.
 */
public class LoaderANN extends Activity {
    /**
     * Sets no layout of its own; it only forwards to TabLoader.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This runs on every create, including recreation after a configuration change.
        Intent i = new Intent(this, com.Calrolin.AndroidCMS.Views.TabLoader.class);
        startActivity(i);

    }
}
