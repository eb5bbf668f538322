// Stand-in for Umeng share SDK (com.umeng.socialize): sign-in options. The stand-in signs in nowhere (see
// UMShareAPI), so the option is not kept.
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
