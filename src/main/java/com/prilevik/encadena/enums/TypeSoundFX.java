/*
 * Each effect carries, in resource, the R.raw id of its sound, fixed when the constant is made.
 */
package com.prilevik.encadena.enums;

import com.prilevik.rubberbands.R;

/**
 * Sound effects, with the raw resource each plays.
 */
public enum TypeSoundFX {
    SHAPE_TOUCH(R.raw.shape_touch), SHAPE_TWIST(R.raw.shape_twist), SHAPE_HIT(R.raw.shape_hit),
    SHAPE_FAIL(R.raw.shape_fail), GAME_INTRO(R.raw.game_intro), LEVEL_COMPLETED(R.raw.level_completed);

    public final int resource;

    TypeSoundFX(int resource) {
        this.resource = resource;
    }
}
