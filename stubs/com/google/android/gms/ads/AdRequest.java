// Stand-in for the Google Mobile Ads request (play-services-ads AdRequest): an empty request
// for the stand-in AdView.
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
