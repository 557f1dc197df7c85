// Stand-in for Google Play services ads, which no registry here serves: an interstitial that is
// never loaded, as every request fails here.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub accepts an unset unit id; the real InterstitialAd throws IllegalStateException
     * then.
     */
    public void loadAd(AdRequest request) {
        AdRequest.load(listener);
    }

    /** Never reached: no ad is ever loaded. */
    public void show() {
    }
}
