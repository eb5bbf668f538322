// Stand-in for the Weex engine (com.taobao.weex): the real one runs JS bundles on a native JS engine;
// here an instance records the url it renders, keeps its module objects and its global event
// listeners (fireGlobalEventCallback calls them).
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    final Map<String, WXModule> modules = new HashMap<>();
    private final Map<String, List<JSCallback>> listeners = new HashMap<>();
    private final Context context;
    private String bundleUrl;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getInstanceViewPortWidth() {
        return 750;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        bundleUrl = url;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void addEventListener(String eventName, JSCallback callback) {
        listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(callback);
    }

    public boolean hasEventListener(String eventName) {
        return listeners.containsKey(eventName);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        for (JSCallback callback : new ArrayList<>(listeners.getOrDefault(eventName, new ArrayList<>()))) {
            callback.invokeAndKeepAlive(params);
        }
    }
}
