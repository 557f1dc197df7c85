// Stand-in for the MobFox ad SDK, which no registry here serves. No ad server can be reached
// here, so every interstitial request reports, on the main thread after it, that no ad was found.
package com.adsdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdManager {

    private AdListener listener;

    public AdManager(Context context, String requestUrl, String publisherId, boolean includeLocation) {
    }

    public void setInterstitialAdsEnabled(boolean enabled) {
    }

    public void setVideoAdsEnabled(boolean enabled) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.noAdFound();
                }
            }
        });
    }

    /** Never reached: no ad is ever loaded. */
    public void showAd() {
    }
}
