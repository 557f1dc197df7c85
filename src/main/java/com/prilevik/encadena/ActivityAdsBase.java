/*
 * Wraps each screen's content in a RelativeLayout that also carries a bottom-centred banner ad,
 * and shows full-screen interstitial ads every few screen resumes. Banner and interstitial
 * requests start from the server that AdsServerSelector names first. When a network finds no ad,
 * fails to load, or Google Play services is unavailable, the code asks the selector for the next
 * server and retries, stopping once it returns zero or less. Interstitial pacing uses static
 * counters shared by every activity built on this class, so resumes of any subclass count toward
 * the same countdown and lifetime cap.
 */
package com.prilevik.encadena;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.adsdk.sdk.banner.AdView;
import com.prilevik.encadena.constants.AdsConstants;
import com.prilevik.encadena.utils.AdsServerSelector;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Base activity that provides the ads functionality
 */
public class ActivityAdsBase extends Activity {
    /**
     * Root container created by getLayout; both banner builders add their views to it, so it stays
     * null until getLayout has run.
     */
    private RelativeLayout mLayout;
    /**
     * True between onResume and onPause; interstitial load callbacks check it so an ad that
     * finishes loading after the user left the screen is not shown.
     */
    private boolean isActivityVisible;
    /**
     * Interstitials shown so far across all subclasses; once it reaches
     * ADS_INTERSTICIAL_MAX_COUNT, onResume stops requesting them.
     */
    private static int interstitialAdCount = 0;
    /**
     * Resumes left before the next interstitial request. It is decremented on every resume and
     * reset only when an ad is actually shown, so after a failed or unshown load it stays at or
     * below zero and the next resume tries again.
     */
    private static int activityRemainingCount = AdsConstants.ADS_INTERSTICIAL_ACTIVITY_FREQUENCY;
    /**
     * Holds the current adsdk interstitial manager so its load callback can call showAd; each new
     * request replaces it.
     */
    private AdManager mManager;

    /**
     * Builds the root layout for setContentView: a full-screen RelativeLayout in the preferred
     * background colour, holding the given content view and then a banner from the selector's
     * first banner server.
     */
    protected RelativeLayout getLayout(View view) {
        mLayout = new RelativeLayout(this);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mLayout.setBackgroundColor(Preferences.getBackgoundColor(this));
        // The content is added before the banner, so the banner is drawn above it.
        mLayout.addView(view);
        AdsServerSelector adsServer = new AdsServerSelector(this);
        showBannerAd(adsServer.getBannerServer());

        return mLayout;
    }

    /**
     * Adds an adsdk banner with a 320 by 50 ad space at the bottom centre of mLayout; only the
     * no-ad callback acts, handing over to the next banner server.
     */
    private void addMobFoxAdView() {
        AdView adView = new AdView(this, "http://my.mobfox.com/request.php",
                "YOUR_MOBFOX_PUBLISHER_ID", true, true);
        adView.setAdspaceWidth(320);
        adView.setAdspaceHeight(50);
        adView.setAdspaceStrict(false);
        adView.setAdListener(new AdListener() {
            @Override
            public void noAdFound() {
                showNextBannerAd();
            }

            @Override
            public void adShown(Ad ad, boolean completed) {
            }

            @Override
            public void adLoadSucceeded(Ad ad) {
            }

            @Override
            public void adClosed(Ad ad, boolean completed) {
            }

            @Override
            public void adClicked() {
            }
        });
        adView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayout.addView(adView, params);

    }

    /**
     * Adds a Google Play services banner of standard banner size at the bottom centre and starts
     * loading it at once; the emulator and the listed device receive test ads. A failed load hands
     * over to the next banner server.
     */
    private void addAdMobAdView() {
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);

        AdRequest adReq = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                showNextBannerAd();
            }
        });

        adView.loadAd(adReq);

        adView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mLayout.addView(adView, params);
    }

    /**
     * Runs right after an interstitial is shown. It restarts the countdown at the full frequency
     * and counts the ad toward the lifetime cap. With a frequency of 3, for example, the third
     * resume after this call requests the next ad.
     */
    private void interstitialShowed() {
        activityRemainingCount = AdsConstants.ADS_INTERSTICIAL_ACTIVITY_FREQUENCY;
        interstitialAdCount++;
    }


    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        activityRemainingCount--;

        // Example with a frequency of 3 and a cap of 5: a request is made on the third resume
        // since the last shown ad, provided fewer than five have been shown.
        if (activityRemainingCount <= 0 && interstitialAdCount < AdsConstants.ADS_INTERSTICIAL_MAX_COUNT) {
            AdsServerSelector adsServer = new AdsServerSelector(this);
            showIntersticialAd(adsServer.getIntersticialServer());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    /**
     * Asks a fresh selector for the next banner server; a value of zero or less ends the fallback
     * chain and no new banner is added.
     */
    private void showNextBannerAd() {
        AdsServerSelector adsServer = new AdsServerSelector(this);
        int nextAdServer = adsServer.getNextBannerServer();
        if (nextAdServer > 0) {
            showBannerAd(nextAdServer);
        }
    }


    private void showBannerAd(int adServer) {
        // MobFox builds the view in addMobFoxAdView, AdMob the Google Play services banner; any
        // other value shows nothing.
        switch (adServer) {
            case AdsConstants.ADS_SERVER_MOBFOX: {
                addMobFoxAdView();
            }
            break;
            case AdsConstants.ADS_SERVER_ADMOB: {
                // When Google Play services is unavailable, no AdMob view is added and the next
                // server is tried instead.
                if (checkGooglePlayServices()) {
                    addAdMobAdView();
                } else {
                    showNextBannerAd();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Interstitial counterpart of showNextBannerAd; a next server of zero or less ends the retry
     * chain.
     */
    private void showNextIntersticialAd() {
        AdsServerSelector adsServer = new AdsServerSelector(this);
        int nextAdServer = adsServer.getNextIntersticialServer();
        if (nextAdServer > 0) {
            showIntersticialAd(nextAdServer);
        }
    }

    /**
     * Requests an interstitial from the given server and shows it from the load callback. A
     * missing ad, a load failure or unavailable Google Play services moves on to the next
     * interstitial server, and an unknown id does nothing.
     */
    private void showIntersticialAd(int adServer) {
        switch (adServer) {
            case AdsConstants.ADS_SERVER_MOBFOX: {
                mManager = new AdManager(this, "http://my.mobfox.com/request.php",
                        "YOUR_MOBFOX_PUBLISHER_ID", true);
                mManager.setInterstitialAdsEnabled(true);
                mManager.setVideoAdsEnabled(false);
                mManager.setListener(new AdListener() {
                    @Override
                    public void noAdFound() {
                        showNextIntersticialAd();
                    }

                    @Override
                    public void adShown(Ad ad, boolean completed) {
                    }

                    @Override
                    public void adLoadSucceeded(Ad ad) {
                        // Both a non-null ad and a visible screen are needed; otherwise the loaded
                        // ad is neither shown nor counted, and the countdown is not reset.
                        if (ad != null && isActivityVisible) {
                            mManager.showAd();
                            interstitialShowed();
                        }
                    }

                    @Override
                    public void adClosed(Ad ad, boolean completed) {
                    }

                    @Override
                    public void adClicked() {
                    }
                });
                mManager.requestAd();
            }
            break;
            case AdsConstants.ADS_SERVER_ADMOB: {
                if (checkGooglePlayServices()) {
                    final InterstitialAd interstitial = new InterstitialAd(this);
                    interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

                    AdRequest adReq = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .addTestDevice("YOUR_TEST_DEVICE_ID")
                            .build();
                    interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // An ad that loads while the screen is paused is dropped without being
                            // shown or counted.
                            if (isActivityVisible) {
                                interstitial.show();
                                interstitialShowed();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            showNextIntersticialAd();
                        }
                    });

                    interstitial.loadAd(adReq);
                } else {
                    showNextIntersticialAd();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns true only when Google Play services reports SUCCESS. Otherwise, when the user can
     * resolve the error, it shows the platform error dialog with request code 9000, and it returns
     * false so the caller falls back to another server.
     */
    private boolean checkGooglePlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000)
                        .show();
            }

            return false;
        }
        return true;
    }
}
