// Stand-in for the Google Mobile Ads SDK: a full-screen ad. It fetches nothing; every request is
// filled unless a test set AdRequest.failLoads, and showing it is a person closing it at once,
// unless a test set failShows.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    /** Set only by tests: every show then fails. Nothing in the app sets it. */
    public static boolean failShows;

    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    /** Reports the result later on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        // The context and ad unit ID are ignored here; the SDK loads from that unit.
        AdRequest.lastLoaded = adRequest;
        final boolean fail = AdRequest.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    loadCallback.onAdFailedToLoad(new LoadAdError("No fill"));
                } else {
                    loadCallback.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports shown, then dismissed, or a failure to show, later on the main thread. */
    public void show(Activity activity) {
        // The activity is ignored and nothing is drawn, whereas the SDK shows the ad full-screen
        // over it.
        final FullScreenContentCallback shown = callback;
        final boolean fail = failShows;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shown == null) {
                    return;
                }
                if (fail) {
                    shown.onAdFailedToShowFullScreenContent(new AdError("Not shown"));
                } else {
                    shown.onAdShowedFullScreenContent();
                    shown.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
