/*
 * Turns a list of Weex page paths into a swipeable pager. The host ViewPager is created in
 * initComponentHostView. The JS method setPage then builds one fragment per path through
 * WeexFragmentFactory, sets a new adapter, and reports scrolling and page selection back to the
 * page through two JS callbacks.
 */
package iquest.aiyuangong.com.iquest.weex.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.weexbox.core.controller.WBBaseActivity;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.WeexFragmentFactory;
import iquest.aiyuangong.com.iquest.adapter.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerComponent extends WXComponent<ViewPager> {

    /**
     * Set in initComponentHostView; setPage relies on it already being there.
     */
    ViewPager viewPager;

    public ViewPagerComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @JSMethod
    public void setPage(JSONObject data, final JSCallback scrollCallback, final JSCallback selectCallback) {
        // The fragments are managed by the support fragment manager of the resumed activity, which
        // must be a WBBaseActivity or the cast fails.
        FragmentManager fragmentManager = ((WBBaseActivity) IQuestApplication.getResumedActivity()).getSupportFragmentManager();
        List<Fragment> list = new ArrayList<>();
        // Expects data.paths to be an array of objects, each with a "path" string and a "param"
        // object. Fragments keep the array order, so index 0 is the first page.
        JSONArray pages = data.getJSONArray("paths");
        for (int i = 0; i < pages.size(); i++) {
            JSONObject page = pages.getJSONObject(i);
            JSONObject param = page.getJSONObject("param");

            list.add(WeexFragmentFactory.createWeexFragment(page.getString("path"), param));
        }

        // A fresh adapter replaces the old one on each call, so calling setPage again swaps the
        // whole set of pages.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(fragmentManager, list);
        viewPager.setAdapter(adapter);

        // Listeners from earlier setPage calls are removed, so only the latest pair receives
        // events.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                JSONObject data = new JSONObject();
                data.put("position", position);
                data.put("positionOffset", positionOffset);
                data.put("positionOffsetPixels", positionOffsetPixels);
                // invokeAndKeepAlive keeps the callback usable, so it fires on every scroll step
                // rather than only once.
                scrollCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onPageSelected(int position) {
                JSONObject data = new JSONObject();
                data.put("position", position);
                selectCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected ViewPager initComponentHostView(@NonNull Context context) {
        viewPager = new ViewPager(context);
        return viewPager;
    }
}
