// Stand-in for the ad service (not rebuilt): only what HomeActivity calls; nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
