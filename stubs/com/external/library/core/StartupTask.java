// Stand-in for an unknown outside library's StartupTask (com.external.library.core); it does nothing.
package com.external.library.core;

import android.app.Activity;
import android.os.Handler;

public class StartupTask {

    public StartupTask(Activity activity, Handler handler) {
    }

    public void start() {
    }
}
