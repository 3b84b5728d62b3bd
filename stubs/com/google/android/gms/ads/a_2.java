// Stand-in for the Google Mobile Ads obfuscated ad listener (com.google.android.gms.ads.a); ads are
// not served here.
package com.google.android.gms.ads;

public abstract class a_2 {

    // The ad failed to load.
    public void a(int errorCode) {
    }

    public void a() {
    }

    public void b() {
    }
}
