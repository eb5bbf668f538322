// Stand-in for Umeng share SDK (com.umeng.socialize): platform app keys. The stand-in reaches no platform, so the
// keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
