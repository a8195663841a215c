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
        // Finishes itself, so back from the tabs does not return to this empty screen.
        Intent i = new Intent(this, com.Calrolin.AndroidCMS.Views.TabLoader.class);
        startActivity(i);
        finish();

    }
}
