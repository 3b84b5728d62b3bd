// Stand-in for the Google Mobile Ads obfuscated InterstitialAd (com.google.android.gms.ads.g); no
// ad can load here, so an interstitial is never loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g {
    private a_2 listener;

    public g(Context context) {
    }

    // setAdUnitId
    public void a(String adUnitId) {
    }

    // setAdListener
    public void a(a_2 listener) {
        this.listener = listener;
    }

    // loadAd; the failure is posted, as the app sets the listener after loading.
    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.a(3); // no fill
            }
        });
    }

    // isLoaded
    public boolean a() {
        return false;
    }

    // show
    public void b() {
    }
}
