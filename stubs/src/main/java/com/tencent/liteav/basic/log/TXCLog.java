// Stand-in for Tencent LiteAV logging (com.tencent.liteav.basic.log): the real logger lives in the native SDK.
// Writes to android.util.Log.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
