// Stand-in for the Weex engine (com.taobao.weex): the real one runs JS bundles on a native JS engine.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
