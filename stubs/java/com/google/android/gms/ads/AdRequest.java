/*
 * Stand-in for Google Mobile Ads' AdRequest: the ad network is not part of this build, so a request
 * carries nothing and no ad is ever filled for it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
