/*
 * Launcher screen: on creation it wraps a new StartFramework in the layout from ActivityAdsBase's
 * getLayout and shows it.
 */
package com.prilevik.encadena;

import android.os.Bundle;

/**
 * Launcher activity: its content is the start screen framework.
 */
public class StartActivity extends ActivityAdsBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout(new StartFramework(this)));
    }
}
