/*
 * Carries the mode and level being played. When a game ends, it either writes the result into
 * Preferences and into the mode and level objects, or replaces level with the next one.
 */
package com.prilevik.encadena.config;

import android.content.Context;

import com.prilevik.encadena.utils.preferences.Preferences;

import java.io.Serializable;

/**
 * The mode and level being played.
 */
public class GameContext implements Serializable {
    public Mode mode;
    public Level level;

    /**
     * With levelCompleted false, stores the result: a level's best time, or a mono-level mode's
     * record. With levelCompleted true, moves on to the next level. Nothing is stored while the
     * timer is deactivated.
     */
    public void levelCompleted(Context context, int hits, int timeUnits, boolean levelCompleted, boolean deactivateTimer) {
        if (levelCompleted) {
            // getModeLevels is zero-based while numbers start at 1, so index level.number is the
            // next level: from level 3 it takes element 3, which is level 4.
            level = new Configurator().getModeLevels(context, mode)[level.number];
            return;
        }
        if (deactivateTimer) {
            return;
        }
        if (mode.monoLevel) {
            Preferences.setRecord(context, mode.id, hits, timeUnits);
            mode.itemsCompleted = hits;
            mode.totalTimeDecimes = timeUnits;
            level.timeDecimes = timeUnits;
        } else if (level.timeDecimes == 0 || timeUnits < level.timeDecimes) {
            Preferences.setLevelTime(context, mode.id, level.number, timeUnits);
            level.timeDecimes = timeUnits;
        }
    }
}
