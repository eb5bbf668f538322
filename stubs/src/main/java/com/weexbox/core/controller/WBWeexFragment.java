// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// a fragment hosting a Weex page; its WXSDKInstance renders the Router's url. The page listens
// to back when it has a global listener for "androidback", which onBackPressed fires.
package com.weexbox.core.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

public class WBWeexFragment extends WBBaseFragment {
    private static final String BACK_EVENT = "androidback";
    private WXSDKInstance instance;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public WXSDKInstance getInstance() {
        if (instance == null) {
            instance = new WXSDKInstance(getActivity());
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getInstance().renderByUrl(getFragmentSimpleName(), getRouter().getUrl(), null, null, WXRenderStrategy.APPEND_ASYNC);
        return view;
    }

    public boolean isListenBack() {
        return getInstance().hasEventListener(BACK_EVENT);
    }

    public void onBackPressed() {
        getInstance().fireGlobalEventCallback(BACK_EVENT, null);
    }
}
