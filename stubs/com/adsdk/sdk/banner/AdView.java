// Stand-in for the MobFox ad SDK, which no registry here serves. The banner view requests its ad
// when made; no ad server can be reached here, so it reports, on the main thread after the
// request, that no ad was found, and stays empty.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsdk.sdk.AdListener;

public class AdView extends View {

    private AdListener listener;

    public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation, boolean animation) {
        super(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.noAdFound();
                }
            }
        });
    }

    public void setAdspaceWidth(int width) {
    }

    public void setAdspaceHeight(int height) {
    }

    public void setAdspaceStrict(boolean strict) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
