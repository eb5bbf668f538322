// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls.
package com.weexbox.core.util;

import android.util.Log;

public class LogUtil {
    public static void d(String message) {
        Log.d("WeexBox", message);
    }
}
