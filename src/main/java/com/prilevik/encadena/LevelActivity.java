/*
 * Shows a LevelFramework wrapped in the layout that ActivityAdsBase's getLayout builds, on
 * creation and again on every restart.
 */
package com.prilevik.encadena;

import android.os.Bundle;

/**
 * Hosts the level grid of the Mode carried under "Mode".
 */
public class LevelActivity extends ActivityAdsBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout(new LevelFramework(this)));
    }

    /**
     * Levels may have been opened meanwhile, so the framework is built again on return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Setting a new content view replaces the previous framework's view.
        setContentView(getLayout(new LevelFramework(this)));
    }
}
