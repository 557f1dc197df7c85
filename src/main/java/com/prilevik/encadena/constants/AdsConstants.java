/*
 * Ad server ids and the numbers that pace interstitials.
 */
package com.prilevik.encadena.constants;

/**
 * Ad servers and interstitial pacing.
 */
public class AdsConstants {
    /**
     * AdsServerSelector returns 0 past the end of a chain, so no server may use the id 0.
     */
    public static final int ADS_SERVER_MOBFOX = 3;
    public static final int ADS_SERVER_ADMOB = 4;

    /** Servers tried in turn for a banner, and for an interstitial. */
    public static final int[] ADS_BANNER_SERVERS = {ADS_SERVER_ADMOB, ADS_SERVER_MOBFOX};
    public static final int[] ADS_INTERSTICIAL_SERVERS = {ADS_SERVER_ADMOB, ADS_SERVER_MOBFOX};

    /** Resumes between two interstitials. */
    public static final int ADS_INTERSTICIAL_ACTIVITY_FREQUENCY = 5;
    /** Interstitials shown at most in a process. */
    public static final int ADS_INTERSTICIAL_MAX_COUNT = 3;
}
