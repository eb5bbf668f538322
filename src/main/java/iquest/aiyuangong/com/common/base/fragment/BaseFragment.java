/*
 * Caches the fragment's view inside a FrameLayout that is created once and returned on every later
 * onCreateView. When needStatistics() is true, it also turns visibility changes into page
 * enter/leave logging and analytics.
 */
package iquest.aiyuangong.com.common.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weexbox.core.controller.WBBaseFragment;

import iquest.aiyuangong.com.common.analytics.UmengAnalytics;
import iquest.aiyuangong.com.common.util.Logger;

public abstract class BaseFragment extends WBBaseFragment {

	protected FrameLayout mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = new FrameLayout(container.getContext());
			mRootView.addView(super.onCreateView(inflater, container, savedInstanceState));
			if (needStatistics()) {
				Logger.log("Page", "Create fragment: " + getClass().getSimpleName());
			}
		}
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		// The cached root must leave its old parent when the view is destroyed, because a view
		// that still has a parent cannot be added to a new container.
		super.onDestroyView();
		if (mRootView != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
	}

	protected abstract String getFragmentSimpleName();

	protected boolean needStatistics() {
		return true;
	}

	public void onFragmentPause() {
		if (needStatistics()) {
			Logger.log("Page", "Leave fragment: " + getClass().getSimpleName());
			UmengAnalytics.onPageEnd(getFragmentSimpleName());
		}
	}

	public void onFragmentResume() {
		if (needStatistics()) {
			Logger.log("Page", "Enter fragment: " + getClass().getSimpleName());
			UmengAnalytics.onPageStart(getFragmentSimpleName());
		}
	}
	 
	@Override
	public void onVisibleToUserChanged(boolean visibleToUser) {
		super.onVisibleToUserChanged(visibleToUser);
		if (visibleToUser) {
			onFragmentResume();
		} else {
			onFragmentPause();
		}
	}
}
