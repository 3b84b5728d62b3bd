// Stand-in for the Google Mobile Ads AdRequest and its Builder; ads are not served here.
package com.google.android.gms.ads;

public class AdRequest extends c_2 {

    public static class Builder extends c_2.a_2 {

        @Override
        public Builder b(String deviceId) {
            return this;
        }

        @Override
        public AdRequest a() {
            return new AdRequest();
        }

        public AdRequest build() {
            return a();
        }
    }
}
