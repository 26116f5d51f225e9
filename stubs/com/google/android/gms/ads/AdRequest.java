// Stand-in for the ad service's AdRequest, not the real library: an empty request, no network.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            // This Builder offers only build(), unlike the library's, which also accepts keywords
            // and extras.
            return new AdRequest();
        }
    }
}
