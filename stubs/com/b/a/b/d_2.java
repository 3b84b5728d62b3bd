// Stand-in for Universal Image Loader's obfuscated ImageLoader (com.b.a.b.d): hands on to
// com.nostra13.universalimageloader.core.ImageLoader of UIL 1.9.5.
package com.b.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 instance = new d_2();

    // getInstance
    public static d_2 a() {
        return instance;
    }

    // init
    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }
}
