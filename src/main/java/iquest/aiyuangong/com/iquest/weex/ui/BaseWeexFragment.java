/*
 * Wraps the Weex fragment's view in a FrameLayout that survives view recreation. It logs page
 * enter and leave events to Logger and Umeng whenever visibility to the user changes. It also asks
 * the pay pages to refresh after a payment exception flag has been set on the fragment.
 */
package iquest.aiyuangong.com.iquest.weex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weexbox.core.controller.WBWeexFragment;

import iquest.aiyuangong.com.common.util.Logger;
import iquest.aiyuangong.com.common.analytics.UmengAnalytics;

import java.util.Map;

public class BaseWeexFragment extends WBWeexFragment {
    /**
     * 支付时候是否有异常
     */
    public boolean isPayException = false;
    protected FrameLayout mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built only once. Later calls return the same layout, so the Weex view inside
        // is not recreated.
        if (mRootView == null) {
            mRootView = new FrameLayout(container.getContext());
            View view = super.onCreateView(inflater, container, savedInstanceState);
            mRootView.addView(view);

            if (needStatistics()) {
                Logger.log("Page", "Create fragment: " + BaseWeexFragment.class.getSimpleName());
            }
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root is detached from its old parent so it can be added again on the next
        // onCreateView. Android throws if a view that still has a parent is added elsewhere.
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    public void onFragmentPause() {
        if (needStatistics()) {
            Logger.log("Page", "Leave fragment: " + BaseWeexFragment.class.getSimpleName());
            UmengAnalytics.onPageEnd(getFragmentSimpleName());
        }
    }

    public void onFragmentResume() {
        if (needStatistics()) {
            Logger.log("Page", "Enter fragment: " + BaseWeexFragment.class.getSimpleName());
            UmengAnalytics.onPageStart(getFragmentSimpleName());
        }
        // When the page is pay/index.js or ispeedup/index.js and isPayException is set, the
        // RefreshWeexPay global event fires. The flag is then cleared, so the event fires once per
        // exception.
        if (getRouter().getUrl() != null && (getRouter().getUrl().equals("pay/index.js") || getRouter().getUrl().equals("ispeedup/index.js")) && isPayException) {
            getInstance().fireGlobalEventCallback("RefreshWeexPay", (Map) null);
            isPayException = false;
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        // Visibility changes, not Android lifecycle callbacks, drive the enter and leave handling.
        if (isVisibleToUser) {
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    /**
     * Subclasses return false to skip both the log lines and the Umeng page tracking.
     */
    protected boolean needStatistics() {
        return true;
    }
}
