/*
 * One mode's fixed settings, set once by Configurator.getAllModes, and its progress in
 * itemsCompleted and totalTimeDecimes, which fillUserGoals and GameContext rewrite.
 */
package com.prilevik.encadena.config;

import java.io.Serializable;

/**
 * A game mode, with the player's progress in it.
 */
public class Mode implements Serializable {
    /**
     * Key under which Preferences keep this mode's progress and by which ranking lines name the
     * mode.
     */
    public int id;
    public String name;
    public String description;
    public String targetDescription;
    public int mainColor;
    public int auxColor;
    public int levelsCount;
    /** A single level whose record is kept, instead of levels to complete. */
    public boolean monoLevel;
    /** Completed levels, or the record's hits in a mono-level mode. */
    public int itemsCompleted;
    /** Sum of the completed levels' best times, or the record's time in a mono-level mode. */
    public int totalTimeDecimes;
    /**
     * Copied into each UserRank, where Formater.getTime uses it when formatting this mode's times.
     */
    public boolean useExtendedPrecision;
    public boolean useUpsideDownShapes;
    public int typeShapesCount;
    public int colorsCount;
    /** The clock counts down from the level's timeDecimesTarget. */
    public boolean remainingTimeCount;
    /** The fewest hits make the record. */
    public boolean inverseHitsCount;
}
