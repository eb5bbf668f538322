// Stand-in for Umeng analytics (com.umeng.analytics): the real SDK reports page views and events to Umeng's service.
// Nothing is recorded or sent, so these are no-ops.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> properties) {
    }
}
