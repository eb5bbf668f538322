// Stand-in for Umeng common SDK (com.umeng.commonsdk): the real one registers the app with Umeng's service. Nothing
// is sent anywhere, so these are no-ops.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
