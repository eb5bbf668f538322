// Stand-in for the Weex engine (com.taobao.weex): the real one runs JS bundles on a native JS engine;
// a callback into the page (tests implement it to see what a module answers).
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
