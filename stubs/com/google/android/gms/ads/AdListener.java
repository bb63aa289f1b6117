/*
 * Stand-in for the Google Mobile Ads SDK (not served here; ads are not rebuilt): it never loads
 * an ad, so every flow goes on without one.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
