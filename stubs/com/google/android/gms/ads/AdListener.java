// Stand-in for Google Play services ads, which no registry here serves: what a request reports.
package com.google.android.gms.ads;

/**
 * This stub has only two callbacks; the real AdListener also has others, such as onAdOpened and
 * onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
