// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no ad, and every
// load ends in its failure callback.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
    public final List<String> testDevices;

    AdRequest(Builder builder) {
        this.testDevices = builder.testDevices;
    }

    public static final class Builder {
        final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
