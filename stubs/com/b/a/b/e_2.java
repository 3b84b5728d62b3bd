// Stand-in for Universal Image Loader's obfuscated ImageLoaderConfiguration (com.b.a.b.e) and its
// builder: hands on to com.nostra13.universalimageloader.core.ImageLoaderConfiguration of UIL 1.9.5.
package com.b.a.b;

import android.content.Context;

import com.b.a.a.a.b.c;
import com.b.a.b.a.g;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {
    public final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    // createDefault
    public static e_2 a(Context context) {
        return new e_2(ImageLoaderConfiguration.createDefault(context));
    }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        // threadPriority
        public a_2 a(int priority) {
            builder.threadPriority(priority);
            return this;
        }

        // denyCacheImageMultipleSizesInMemory
        public a_2 a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        // diskCacheFileNameGenerator
        public a_2 a(c generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        // diskCacheSize
        public a_2 b(int size) {
            builder.diskCacheSize(size);
            return this;
        }

        // tasksProcessingOrder
        public a_2 a(g order) {
            builder.tasksProcessingOrder(order.type);
            return this;
        }

        // writeDebugLogs
        public a_2 b() {
            builder.writeDebugLogs();
            return this;
        }

        // build
        public e_2 c() {
            return new e_2(builder.build());
        }
    }
}
