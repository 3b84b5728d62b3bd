// Stand-in for Universal Image Loader's obfuscated QueueProcessingType (com.b.a.b.a.g): hands on to
// com.nostra13.universalimageloader.core.assist.QueueProcessingType of UIL 1.9.5.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum g {
    FIFO(QueueProcessingType.FIFO), LIFO(QueueProcessingType.LIFO);

    public final QueueProcessingType type;

    g(QueueProcessingType type) {
        this.type = type;
    }
}
