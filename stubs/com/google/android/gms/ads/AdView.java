// Stand-in for the Google Mobile Ads SDK: a banner view. It fetches nothing; every request is
// filled unless a test set AdRequest.failLoads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey View here; the SDK's AdView is a ViewGroup that needs an ad size and unit ID before
 * loading.
 */
public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports the result later on the main thread, to the listener set by then. */
    public void loadAd(AdRequest adRequest) {
        AdRequest.lastLoaded = adRequest;
        final boolean fail = AdRequest.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fail) {
                    adListener.onAdFailedToLoad(new LoadAdError("No fill"));
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
