// Stand-in for the Weex engine (com.taobao.weex): the real one runs JS bundles on a native JS engine.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
