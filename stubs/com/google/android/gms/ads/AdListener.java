/*
 * Stand-in for the Google Mobile Ads listener (the ad service is not served here). The stand-in
 * ads never show, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
