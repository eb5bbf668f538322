// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls.
package com.weexbox.core.util;

import android.content.Context;

public class AndroidUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
