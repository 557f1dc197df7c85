/*
 * Plays one sound effect by making a new MediaPlayer on each call, so effects can overlap. The
 * player releases itself from its completion callback. When the resource cannot be opened, nothing
 * is played and nothing is thrown.
 */
package com.prilevik.encadena.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.prilevik.encadena.enums.TypeSoundFX;

public class AudioUtils {

    /**
     * Plays the effect once and frees its player when it ends.
     */
    public static void playSound(Context context, TypeSoundFX type) {
        MediaPlayer player = MediaPlayer.create(context, type.resource);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
