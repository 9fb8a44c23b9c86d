// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no ad, and every
// load ends in its failure callback.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
