// Stand-in for the ad service (not rebuilt): only what HomeActivity calls; nothing is fetched.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
