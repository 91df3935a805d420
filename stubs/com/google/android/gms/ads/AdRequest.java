/*
 * Stand-in for the Google Mobile Ads request (the ad service is not served here): it carries
 * nothing, and no ad is ever loaded with it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
