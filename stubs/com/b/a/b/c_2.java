// Stand-in for Universal Image Loader's obfuscated DisplayImageOptions (com.b.a.b.c) and its
// builder: hands on to com.nostra13.universalimageloader.core.DisplayImageOptions of UIL 1.9.5.
package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    public final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // considerExifParams
        public a_2 a(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        // cacheOnDisk
        public a_2 b(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        // cacheInMemory
        public a_2 c(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        // bitmapConfig
        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        // build
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
