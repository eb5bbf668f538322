// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls.
package com.weexbox.core.util;

import android.os.Handler;
import android.os.Looper;

public class TaskManager {
    public static void execTaskOnUIThreadDelay(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
