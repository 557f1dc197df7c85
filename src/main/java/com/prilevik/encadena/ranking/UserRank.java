/*
 * One row of a ranking. getScore shows the items, " - ", and Formater.getTime's text for the time
 * at this mode's precision.
 */
package com.prilevik.encadena.ranking;

import com.prilevik.encadena.utils.Formater;

/**
 * A player's result in one mode of the ranking.
 */
public class UserRank {
    public int position;
    public String userAlias;
    public String countryISOCode;
    public int mode;
    public int itemsCompleted;
    public int totalTimeDecimes;
    public boolean useExtendedPrecision;

    public String getScore() {
        return itemsCompleted + " - " + Formater.getTime(totalTimeDecimes, useExtendedPrecision);
    }
}
