/*
 * Builds the four modes from string resources and fixed settings, then loads the player's progress
 * into them from Preferences. getModeLevels derives each level's difficulty from its index. A
 * mono-level mode's single level takes its time from the mode's totalTimeDecimes, so the mode must
 * have gone through fillUserGoals first, as getAllModes does. gotoPlayLevel packs the chosen mode
 * and level into a GameContext and starts GameActivity with it.
 */
package com.prilevik.encadena.config;

import android.content.Context;
import android.content.Intent;

import com.prilevik.encadena.GameActivity;
import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.rubberbands.R;

/**
 * The game's modes and levels, with the player's progress read from the preferences.
 */
public class Configurator {

    public Mode[] getAllModes(Context context) {
        // The last two numbers are the counts of shape types and colours; the mono-level modes get
        // a single level.
        Mode[] modes = new Mode[]{
                createMode(context, 1, R.string.mode_classic_name, R.string.mode_classic_description, R.string.mode_classic_target, ColorConstants.BLUE, ColorConstants.YELLOW, 10, false, 4, 4),
                createMode(context, 2, R.string.mode_facedown_name, R.string.mode_facedown_description, R.string.mode_facedown_target, ColorConstants.PURPLE, ColorConstants.GREEN, 10, false, 4, 4),
                createMode(context, 3, R.string.mode_endless_name, R.string.mode_endless_description, R.string.mode_endless_target, ColorConstants.GREEN, ColorConstants.ORANGE, 1, true, 5, 5),
                createMode(context, 4, R.string.mode_inverse_name, R.string.mode_inverse_description, R.string.mode_inverse_target, ColorConstants.ORANGE, ColorConstants.BLUE, 1, true, 3, 3)};
        // Flags that createMode does not take are set by array position, so reordering the modes
        // above moves these flags onto another mode.
        modes[1].useUpsideDownShapes = true;
        modes[3].remainingTimeCount = true;
        modes[3].inverseHitsCount = true;
        modes[3].useExtendedPrecision = true;
        fillUserGoals(context, modes);
        return modes;
    }

    private Mode createMode(Context context, int id, int name, int description, int target, int mainColor, int auxColor, int levelsCount, boolean monoLevel, int typeShapesCount, int colorsCount) {
        Mode mode = new Mode();
        mode.id = id;
        mode.name = context.getString(name);
        mode.description = context.getString(description);
        mode.targetDescription = context.getString(target);
        mode.mainColor = mainColor;
        mode.auxColor = auxColor;
        mode.levelsCount = levelsCount;
        mode.monoLevel = monoLevel;
        mode.typeShapesCount = typeShapesCount;
        mode.colorsCount = colorsCount;
        return mode;
    }

    /**
     * Completed levels and the sum of their best times, or a mono-level mode's record.
     */
    public void fillUserGoals(Context context, Mode[] modes) {
        for (Mode mode : modes) {
            if (mode.monoLevel) {
                // Element 0 is the record's hits and element 1 its time, the same pair GameContext
                // passes to setRecord.
                int[] record = Preferences.getRecord(context, mode.id);
                mode.itemsCompleted = record[0];
                mode.totalTimeDecimes = record[1];
            } else {
                // Reset first, so that running this again on the same modes does not add onto
                // earlier totals.
                mode.itemsCompleted = 0;
                mode.totalTimeDecimes = 0;
                // Level numbers run from 1 to levelsCount inclusive.
                for (int number = 1; number <= mode.levelsCount; number++) {
                    if (Preferences.isLevelCompleted(context, mode.id, number)) {
                        mode.itemsCompleted++;
                        mode.totalTimeDecimes += Preferences.getLevelTime(context, mode.id, number);
                    }
                }
            }
        }
    }

    /**
     * Levels grow harder with their number. Level 1 is open, and each next one once the one
     * before it has been completed.
     */
    public Level[] getModeLevels(Context context, Mode mode) {
        Level[] levels = new Level[mode.levelsCount];
        for (int index = 0; index < levels.length; index++) {
            Level level = new Level();
            level.number = index + 1;
            // index is the previous level's number: level 4, at index 3, opens once level 3 is
            // completed.
            level.enabled = index == 0 || Preferences.isLevelCompleted(context, mode.id, index);
            if (mode.monoLevel) {
                // One fewer than the mode's shape types: 4 for endless, which has 5, and 2 for
                // inverse, which has 3.
                level.shapesNumber = mode.typeShapesCount - 1;
                level.hits = 0;
                // Shows the record time, which fillUserGoals must already have read into the mode.
                level.timeDecimes = mode.totalTimeDecimes;
                level.timeDecimesTarget = mode.remainingTimeCount ? 300 : 0;
                level.countDownMilliseconds = 5000;
                // Inverse keeps the countdown fixed with factor 1; otherwise each hit takes 3%
                // off, so 5000 ms becomes 4850 and then 4704.5.
                level.countDownMillisecondsNextHitPerc = mode.inverseHitsCount ? 1f : 0.97f;
            } else {
                // Integer division adds a shape every three levels: indexes 0 to 2 give 3 shapes
                // and index 9 gives 6. Level 1 asks for 5 hits in 6000 ms, level 10 for 23 hits in
                // 3300 ms.
                level.shapesNumber = 3 + index / 3;
                level.hits = 5 + 2 * index;
                level.timeDecimes = Preferences.getLevelTime(context, mode.id, level.number);
                level.countDownMilliseconds = 6000 - 300 * index;
                level.countDownMillisecondsNextHitPerc = 0.97f;
            }
            levels[index] = level;
        }
        return levels;
    }

    public void gotoPlayLevel(Context context, Mode mode, Level level) {
        GameContext gameContext = new GameContext();
        gameContext.mode = mode;
        gameContext.level = level;
        Intent intent = new Intent(context, GameActivity.class);
        // GameActivity reads the context back under this same key.
        intent.putExtra("GameContext", gameContext);
        context.startActivity(intent);
    }
}
