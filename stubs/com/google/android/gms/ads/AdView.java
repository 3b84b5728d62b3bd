// Stand-in for the Google Mobile Ads banner AdView; no ad can load here, so every load reports a
// failure to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
}
