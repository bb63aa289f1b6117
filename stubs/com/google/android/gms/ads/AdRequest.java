/*
 * Stand-in for the Google Mobile Ads SDK (not served here; ads are not rebuilt): it never loads
 * an ad, so every flow goes on without one.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
