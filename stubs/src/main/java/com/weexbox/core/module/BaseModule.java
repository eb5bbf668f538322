// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// base of the app's Weex modules.
package com.weexbox.core.module;

import com.taobao.weex.common.WXModule;
import com.weexbox.core.controller.WBBaseActivity;

public abstract class BaseModule extends WXModule {
    public WBBaseActivity getActivity() {
        return (WBBaseActivity) mWXSDKInstance.getContext();
    }
}
