// Stand-in for the MobFox ad SDK, which no registry here serves: what a request reports.
package com.adsdk.sdk;

public interface AdListener {
    void noAdFound();

    void adShown(Ad ad, boolean completed);

    void adLoadSucceeded(Ad ad);

    void adClosed(Ad ad, boolean completed);

    void adClicked();
}
