package com.tencent.sonic.sdk;

import android.os.Bundle;

/**
 * Stand-in for Sonic's SonicSessionClient (see SonicRuntime): the app's subclass loads urls into
 * its WebView; nothing is served from a cache, so requestResource always answers null.
 */
public abstract class SonicSessionClient {
    SonicSession session;

    public abstract void loadUrl(String url, Bundle extraData);

    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    public Object requestResource(String url) {
        return null;
    }

    public void pageFinish(String url) {
    }
}
