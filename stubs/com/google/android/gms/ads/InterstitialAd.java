// Stand-in for the Google Mobile Ads InterstitialAd; no ad can load here, so it is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends g {

    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        a(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        a(listener);
    }

    public void loadAd(AdRequest request) {
        a(request);
    }

    public boolean isLoaded() {
        return a();
    }

    public void show() {
        b();
    }
}
