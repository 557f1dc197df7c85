/*
 * Bound service that plays background music in a loop: a client binds, gets the service through
 * LocalBinder and calls start. When the last client unbinds, the player is stopped and released.
 */
package com.prilevik.encadena.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.prilevik.rubberbands.R;

/**
 * Plays the background music in a loop while it is bound.
 */
public class BackgroundSoundService extends Service {

    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;

    public class LocalBinder extends Binder {
        public BackgroundSoundService getService() {
            return BackgroundSoundService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void start() {
        // The player is created once and reused by later calls to start; if create fails, start
        // does nothing.
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.background_music);
            if (player == null) {
                return;
            }
            player.setLooping(true);
        }
        player.start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Returning false means onRebind is not called for later binds.
        return false;
    }
}
