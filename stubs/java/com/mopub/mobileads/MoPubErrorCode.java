/*
 * Stand-in for MoPub's error codes: the only failure the stand-in interstitial reports is no fill.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
