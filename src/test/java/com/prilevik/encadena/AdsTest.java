/*
 * Robolectric tests of the ad flow: one checks an activity's banner chain and how often
 * interstitials are asked, the other checks AdsServerSelector's walk through the banner and
 * interstitial server chains. The first test presets a static resume counter by reflection, so the
 * interstitial point falls at a known resume. It then reads the activity's private mManager to see
 * when an interstitial request is made. Host.idle() runs the posted ad answers after each resume.
 */
package com.prilevik.encadena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.prilevik.encadena.constants.AdsConstants;
import com.prilevik.encadena.utils.AdsServerSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Google's banner fails, MobFox's finds none, and the chain ends; every few resumes an interstitial is asked. */
    @Test
    public void bannerChainRunsThroughEachServerAndInterstitialsComeEveryFewResumes() throws Exception {
        Field remaining = ActivityAdsBase.class.getDeclaredField("activityRemainingCount");
        remaining.setAccessible(true);
        // The counter is static, so set(null, ...) resets it to the full frequency; without this,
        // an earlier activity could move the point of the first interstitial.
        remaining.set(null, AdsConstants.ADS_INTERSTICIAL_ACTIVITY_FREQUENCY);

        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        // The parent of the wrapped content is the layout that banners are added to; child 0 is
        // the content itself.
        ViewGroup layout = (ViewGroup) Host.content(controller.get()).getParent();
        // setup() runs the posted answers: Google's banner failed, then MobFox's found none.
        assertTrue(layout.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
        assertTrue(layout.getChildAt(2) instanceof com.adsdk.sdk.banner.AdView);
        assertEquals(3, layout.getChildCount());

        // setup() was the first resume, so this loop brings the count to one short of the
        // frequency.
        for (int resume = 2; resume < AdsConstants.ADS_INTERSTICIAL_ACTIVITY_FREQUENCY; resume++) {
            controller.pause().resume();
            Host.idle();
        }
        Field manager = ActivityAdsBase.class.getDeclaredField("mManager");
        manager.setAccessible(true);
        assertEquals(3, layout.getChildCount());
        // A null manager means no interstitial has been asked yet.
        assertNull(manager.get(controller.get()));
        controller.pause().resume();
        Host.idle();
        // Google's interstitial failed and MobFox's was asked next; neither adds a banner.
        assertNotNull(manager.get(controller.get()));
        assertEquals(3, layout.getChildCount());
    }

    @Test
    public void selectorWalksEachChainOnItsOwnAndEndsWithZero() {
        // Every selector is new, yet each call sees the steps of earlier ones, so the chain
        // position is kept outside the instance. Banners go 4, then 3, then 0 marks the end and
        // stays 0. The interstitial chain steps on its own, and getBannerServer still gives the
        // first server.
        assertEquals(4, new AdsServerSelector(RuntimeEnvironment.getApplication()).getBannerServer());
        assertEquals(4, new AdsServerSelector(RuntimeEnvironment.getApplication()).getIntersticialServer());
        assertEquals(3, new AdsServerSelector(RuntimeEnvironment.getApplication()).getNextBannerServer());
        assertEquals(0, new AdsServerSelector(RuntimeEnvironment.getApplication()).getNextBannerServer());
        assertEquals(0, new AdsServerSelector(RuntimeEnvironment.getApplication()).getNextBannerServer());
        assertEquals(3, new AdsServerSelector(RuntimeEnvironment.getApplication()).getNextIntersticialServer());
        assertEquals(4, new AdsServerSelector(RuntimeEnvironment.getApplication()).getBannerServer());
    }
}
