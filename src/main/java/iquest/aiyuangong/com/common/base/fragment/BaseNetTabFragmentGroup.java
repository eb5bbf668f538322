/*
 * Adds a single set of network-status overlays to a tab container's root view and switches them
 * between loading, failure, no-data and hidden states. The first onCreateView inflates a frame
 * holding the failure and loading children and a separate no-data layout, and adds both to
 * mRootView. It sets both to consume touches. showPage and the showNoDataPage overloads set the
 * visibility of all four views together, and only the loading state turns on the frame's touch
 * interception. The retry button calls the doRefresh hook.
 */
package iquest.aiyuangong.com.common.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.base.NetViewFrame;

/**
 * 带网络提示层的Tab容器，<br/>
 * 整个容器只有一个网络提示层（正在请求、请求失败、暂无数据）。
 */
public abstract class BaseNetTabFragmentGroup extends BaseTabFragmentGroup
{
	/**
	 * Values 0 to 2 select overlay states in showPage; PAGE_TYPE_SUCESS (3) and any other value
	 * hide every overlay.
	 */
	public static final int PAGE_TYPE_LOADING = 0;
	public static final int PAGE_TYPE_FAIL    = 1;
	public static final int PAGE_TYPE_NODATA  = 2;
	public static final int PAGE_TYPE_SUCESS  = 3;

	private NetViewFrame mNetViewLayout;
	private View         mNetLoadingView;
	private View         mNetFailView;
	private View         mNetNodataLayout;

	/**
	 * Returns null before the first onCreateView.
	 */
	public View getNetViewLayout() {
		return mNetViewLayout;
	}

	//region********* Init
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before super.onCreateView, which the code relies on to set mRootView. When the root
		// view is reused on later calls, the overlays are not added a second time.
		boolean firstCreate = false;
		if (null == mRootView) {
			firstCreate = true;
		}

		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (firstCreate) {
			// Both overlays share these params, so the getTip* margins apply to both in the same
			// way.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
					.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = getTipPaddingTop();
			params.bottomMargin = getTipPaddingBottom();
			params.leftMargin = getTipPaddingLeft();
			params.rightMargin = getTipPaddingRight();

			// Inflated with no parent, then attached by the addView below with the margins; it
			// starts hidden.
			mNetViewLayout = (NetViewFrame) inflater.inflate(R.layout
					.activity_net_layout, null);
			mNetViewLayout.setVisibility(View.GONE);
			mNetFailView = mNetViewLayout.findViewById(R.id.net_fail);
			// The retry button calls doRefresh, which is empty here and must be overridden.
			mNetFailView.findViewById(R.id.net_refresh).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doRefresh();
						}
					});
			mNetLoadingView = mNetViewLayout.findViewById(R.id.net_loading);
			mRootView.addView(mNetViewLayout, params);
			// Consuming all touches keeps taps from reaching the tabs or content beneath the frame
			// while it is visible.
			mNetViewLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			mNetNodataLayout = inflater.inflate(R.layout.activity_net_nodata_layout, null);
			mNetNodataLayout.setVisibility(View.GONE);
			mRootView.addView(mNetNodataLayout, params);
			// Here the no-data layout also consumes touches, so the content under it does not
			// respond while it is shown.
			mNetNodataLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		return view;
	}

	/**
	 * Margin hooks for both overlays, each 0 by default so the overlays fill the root.
	 */
	protected int getTipPaddingTop() {
		return 0;
	}

	protected int getTipPaddingBottom() {
		return 0;
	}

	protected int getTipPaddingLeft() {
		return 0;
	}

	protected int getTipPaddingRight() {
		return 0;
	}

	//endregion

	/**
	 * 显示暂无数据的布局
	 */

	public void showNoDataPage(String msg) {
		// No null checks are made, so this overload must run only after the first onCreateView.
		if (mNetViewLayout.getVisibility() != View.GONE) {
			mNetViewLayout.setVisibility(View.GONE);
		}
		if (mNetFailView.getVisibility() != View.GONE) {
			mNetFailView.setVisibility(View.GONE);
		}
		if (mNetLoadingView.getVisibility() != View.GONE) {
			mNetLoadingView.setVisibility(View.GONE);
			// Interception is cleared only when the loading view was visible, which keeps it tied
			// to the loading state.
			mNetViewLayout.setInterceptTouchEvent(false);
		}
		if (mNetNodataLayout.getVisibility() != View.VISIBLE) {
			mNetNodataLayout.setVisibility(View.VISIBLE);
			// The message is set only when the layout changes from hidden to visible. A later call
			// while it is showing leaves the earlier text, and an empty msg keeps the layout's
			// text.
			if (!TextUtils.isEmpty(msg)) {
				((TextView) mNetNodataLayout.findViewById(R.id.net_nodata_text)).setText(msg);
			}
		}
	}

	public void doRefresh() {

	}

	/**
	 * Unlike the fragment version, this has no null checks and throws if called before
	 * onCreateView. Each branch sets all four views; for example, PAGE_TYPE_NODATA hides the frame
	 * and both of its children and shows the no-data layout.
	 */
	public void showPage(int pageType) {
		if (PAGE_TYPE_LOADING == pageType) {
			if (mNetViewLayout.getVisibility() != View.VISIBLE) {
				mNetViewLayout.setVisibility(View.VISIBLE);
			}
			if (mNetFailView.getVisibility() != View.GONE) {
				mNetFailView.setVisibility(View.GONE);
			}
			if (mNetLoadingView.getVisibility() != View.VISIBLE) {
				mNetLoadingView.setVisibility(View.VISIBLE);
				// Interception turns on only here, when the loading view becomes visible.
				mNetViewLayout.setInterceptTouchEvent(true);
			}
			if (mNetNodataLayout.getVisibility() != View.GONE) {
				mNetNodataLayout.setVisibility(View.GONE);
			}

		} else if (PAGE_TYPE_FAIL == pageType) {
			if (mNetViewLayout.getVisibility() != View.VISIBLE) {
				mNetViewLayout.setVisibility(View.VISIBLE);
			}
			if (mNetFailView.getVisibility() != View.VISIBLE) {
				mNetFailView.setVisibility(View.VISIBLE);
			}
			if (mNetLoadingView.getVisibility() != View.GONE) {
				mNetLoadingView.setVisibility(View.GONE);
				mNetViewLayout.setInterceptTouchEvent(false);
			}
			if (mNetNodataLayout.getVisibility() != View.GONE) {
				mNetNodataLayout.setVisibility(View.GONE);
			}

		} else if (PAGE_TYPE_NODATA == pageType) {
			if (mNetViewLayout.getVisibility() != View.GONE) {
				mNetViewLayout.setVisibility(View.GONE);
			}
			if (mNetFailView.getVisibility() != View.GONE) {
				mNetFailView.setVisibility(View.GONE);
			}
			if (mNetLoadingView.getVisibility() != View.GONE) {
				mNetLoadingView.setVisibility(View.GONE);
				mNetViewLayout.setInterceptTouchEvent(false);
			}
			if (mNetNodataLayout.getVisibility() != View.VISIBLE) {
				mNetNodataLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// PAGE_TYPE_SUCESS and unknown values hide every overlay.
			if (mNetViewLayout.getVisibility() != View.GONE) {
				mNetViewLayout.setVisibility(View.GONE);
			}
			if (mNetFailView.getVisibility() != View.GONE) {
				mNetFailView.setVisibility(View.GONE);
			}
			if (mNetLoadingView.getVisibility() != View.GONE) {
				mNetLoadingView.setVisibility(View.GONE);
				mNetViewLayout.setInterceptTouchEvent(false);
			}
			if (mNetNodataLayout.getVisibility() != View.GONE) {
				mNetNodataLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the no-data state and updates its image and text on every call, even when already
	 * visible.
	 */
	public void showNoDataPage(int imgId, String msg) {
		if (mNetViewLayout.getVisibility() != View.GONE) {
			mNetViewLayout.setVisibility(View.GONE);
		}
		if (mNetFailView.getVisibility() != View.GONE) {
			mNetFailView.setVisibility(View.GONE);
		}
		if (mNetLoadingView.getVisibility() != View.GONE) {
			mNetLoadingView.setVisibility(View.GONE);
			mNetViewLayout.setInterceptTouchEvent(false);
		}
		if (mNetNodataLayout.getVisibility() != View.VISIBLE) {
			mNetNodataLayout.setVisibility(View.VISIBLE);
		}
		// A non-positive id keeps the current image.
		if (imgId > 0) {
			((ImageView) mNetNodataLayout.findViewById(R.id.net_nodata_img)).setImageResource(imgId);
		}
		// An empty or null msg keeps the current text instead of clearing it.
		if (!TextUtils.isEmpty(msg)) {
			((TextView) mNetNodataLayout.findViewById(R.id.net_nodata_text)).setText(msg);
		}
	}
}
