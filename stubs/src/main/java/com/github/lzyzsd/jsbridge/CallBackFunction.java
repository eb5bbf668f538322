package com.github.lzyzsd.jsbridge;

/** Stand-in for JsBridge's CallBackFunction (see BridgeWebView): receives one reply. */
public interface CallBackFunction {
    void onCallBack(String data);
}
