/*
 * Hands out ad server ids from the AdsConstants chains in order. The first methods restart a chain
 * at its head, and the next methods move one step along it.
 */
package com.prilevik.encadena.utils;

import android.content.Context;

import com.prilevik.encadena.constants.AdsConstants;

/**
 * Walks the chains of ad servers of AdsConstants. The place in each chain is kept across
 * instances, as every request and every fallback makes a new selector.
 */
public class AdsServerSelector {

    /**
     * static, so the position survives new instances; banners and interstitials keep separate
     * positions.
     */
    private static int bannerIndex = 0;
    private static int intersticialIndex = 0;

    public AdsServerSelector(Context context) {
    }

    public int getBannerServer() {
        bannerIndex = 0;
        return AdsConstants.ADS_BANNER_SERVERS[bannerIndex];
    }

    /**
     * The server after the last one given, or 0 past the end of the chain.
     */
    public int getNextBannerServer() {
        // With two servers: getBannerServer gives ADMOB at index 0, this gives MOBFOX at 1, and a
        // further call gives 0 while the index keeps growing.
        bannerIndex++;
        return bannerIndex < AdsConstants.ADS_BANNER_SERVERS.length ? AdsConstants.ADS_BANNER_SERVERS[bannerIndex] : 0;
    }

    public int getIntersticialServer() {
        intersticialIndex = 0;
        return AdsConstants.ADS_INTERSTICIAL_SERVERS[intersticialIndex];
    }

    public int getNextIntersticialServer() {
        intersticialIndex++;
        return intersticialIndex < AdsConstants.ADS_INTERSTICIAL_SERVERS.length ? AdsConstants.ADS_INTERSTICIAL_SERVERS[intersticialIndex] : 0;
    }
}
