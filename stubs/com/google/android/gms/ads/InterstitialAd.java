// Stand-in for the Google Mobile Ads InterstitialAd; no ad can load here, so it is never loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // The failure is posted, as the app sets the listener after loading.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onAdFailedToLoad(3); // no fill
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
