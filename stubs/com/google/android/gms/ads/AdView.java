// Stand-in for Google Play services ads, which no registry here serves: a banner view that stays
// empty, as every request fails here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub accepts an unset unit id or size; the real AdView throws IllegalStateException
     * then.
     */
    public void loadAd(AdRequest request) {
        AdRequest.load(listener);
    }
}
