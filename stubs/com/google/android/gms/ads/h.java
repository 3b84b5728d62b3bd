// Stand-in for the Google Mobile Ads obfuscated MobileAds (com.google.android.gms.ads.h); ads are
// not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    // initialize
    public static void a(Context context, String appId) {
    }
}
