/*
 * Settings and best time of one level, built by Configurator.getModeLevels; Serializable so it can
 * travel inside a GameContext.
 */
package com.prilevik.encadena.config;

import java.io.Serializable;

public class Level implements Serializable {
    public int number;
    public boolean enabled;
    public int shapesNumber;
    /** Hits that complete the level; 0 for none. */
    public int hits;
    /** Best time, 0 while there is none. */
    public int timeDecimes;
    /** Length of the game for a mode with remainingTimeCount, 0 otherwise. */
    public int timeDecimesTarget;
    /**
     * Starting countdown, shrunk after each hit by the factor below.
     */
    public int countDownMilliseconds;
    /** Factor applied to the countdown for each hit. */
    public float countDownMillisecondsNextHitPerc;
}
