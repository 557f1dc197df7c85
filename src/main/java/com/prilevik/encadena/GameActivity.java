/*
 * Sets a new GameFramework, built on this activity, as the whole content view when the activity is
 * created.
 */
package com.prilevik.encadena;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plays the level of the GameContext carried under "GameContext".
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new GameFramework(this));
    }
}
