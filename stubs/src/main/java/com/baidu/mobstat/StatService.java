// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat): the real SDK sends events to Baidu's service. Nothing is
// recorded or sent, so these are no-ops.
package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

public class StatService {
    public static void start(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label, int count, Map<String, ?> attributes) {
    }

    public static void onEventStart(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label, Map<String, ?> attributes) {
    }
}
