// Stand-in for the Weex engine (com.taobao.weex): the real one runs JS bundles on a native JS engine;
// here modules are plain objects that WXSDKEngine.callModuleMethod calls.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
