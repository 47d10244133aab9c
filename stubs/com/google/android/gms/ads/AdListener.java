// Stand-in for the Google Mobile Ads SDK: a banner's load results.
package com.google.android.gms.ads;

/**
 * Has only these two of the SDK listener's callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
