package iquest.aiyuangong.com.common.analytics;

import android.content.Context;
import android.util.Log;

import iquest.aiyuangong.com.iquest.utils.PlatformUmengShare;

/**
 * Page and session statistics, forwarded to the Umeng wrappers in PlatformUmengShare.
 */
public final class UmengAnalytics {

    private static boolean debug;

    private UmengAnalytics() {
    }

    /**
     * When on, every reported page and session event is also written to the log.
     */
    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void onResume(Context context) {
        log("onResume", context.getClass().getSimpleName());
        PlatformUmengShare.onResume(context);
    }

    public static void onPause(Context context) {
        log("onPause", context.getClass().getSimpleName());
        PlatformUmengShare.onPause(context);
    }

    public static void onPageStart(String pageName) {
        log("onPageStart", pageName);
        PlatformUmengShare.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        log("onPageEnd", pageName);
        PlatformUmengShare.onPageEnd(pageName);
    }

    private static void log(String event, String name) {
        if (debug) {
            Log.d("UmengAnalytics", event + ": " + name);
        }
    }
}
