// Stand-in for Umeng share SDK (com.umeng.socialize): the real SDK talks to the platform apps and Umeng's service.
// The platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
