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
     * The framework releases its shapes when its surface is destroyed, and levels may have been
     * opened meanwhile, so it is built again on return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setContentView(getLayout(new LevelFramework(this)));
    }
}
