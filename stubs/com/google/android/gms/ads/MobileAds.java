// Stand-in for the Google Mobile Ads MobileAds; ads are not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
