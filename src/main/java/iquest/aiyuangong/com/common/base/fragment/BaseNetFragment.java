/*
 * Adds network-status overlays on top of a fragment's root view and switches them between loading,
 * failure, no-data and hidden states. The first onCreateView inflates two overlays into mRootView:
 * a frame holding the failure and loading children, and a separate no-data layout beside it.
 * showPage and the two showNoDataPage overloads then set the visibility of all four views
 * together. The loading state alone turns on the frame's touch interception. The failure view's
 * retry button calls the overridable doRefresh hook.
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
 * 带网络处理的Fragment基类，在提示层中，将根据类型显示相应的内容。<br/>
 * 1）暂无数据<br/>
 * 2）网络请求失败<br/>
 * 3）正在请求<br/>
 */
public abstract class BaseNetFragment extends BaseFragment
{
	/**
	 * Values 0 to 2 each select an overlay state in showPage; PAGE_TYPE_SUCESS (3), like any other
	 * value, falls to the final branch that hides every overlay.
	 */
	public static final int PAGE_TYPE_LOADING = 0;
	public static final int PAGE_TYPE_FAIL    = 1;
	public static final int PAGE_TYPE_NODATA  = 2;
	public static final int PAGE_TYPE_SUCESS  = 3;

	/**
	 * Both overlay fields stay null until the first onCreateView, which is why showPage and
	 * setNoDataViewBg check for null.
	 */
	private NetViewFrame mNetViewLayout;
	private View         mNetLoadingView;
	private View         mNetFailView;
	private View         mNetNodataLayout;

	/**
	 * Returns null if called before the first onCreateView.
	 */
	public View getNetViewLayout() {
		return mNetViewLayout;
	}

	//region********* Init

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before super.onCreateView, which the code relies on to set mRootView. On a later
		// call that reuses the existing root view, this stays false and the overlays, already
		// attached, are not added again.
		boolean firstCreate = false;
		if (null == mRootView) {
			firstCreate = true;
		}

		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (firstCreate) {
			// One params object is shared by both overlays, so they get the same margins from the
			// getTip* hooks.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
					.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = getTipPaddingTop();
			params.bottomMargin = getTipPaddingBottom();
			params.leftMargin = getTipPaddingLeft();
			params.rightMargin = getTipPaddingRight();

			// Inflated with no parent, so it is attached only by the addView below, with the
			// margins set above; it starts hidden.
			mNetViewLayout = (NetViewFrame) inflater.inflate(R.layout
					.activity_net_layout, null);
			mNetViewLayout.setVisibility(View.GONE);
			mNetFailView = mNetViewLayout.findViewById(R.id.net_fail);
			// The retry button calls doRefresh, which does nothing here; a subclass must override
			// it for a retry to take effect.
			mNetFailView.findViewById(R.id.net_refresh).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doRefresh();
						}
					});
			mNetLoadingView = mNetViewLayout.findViewById(R.id.net_loading);
			mRootView.addView(mNetViewLayout, params);
			// Returning true consumes every touch that reaches the frame, so while it is visible,
			// taps do not pass to the content beneath it.
			mNetViewLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			// Added to mRootView after the frame. Unlike in the tab group bases, this layout gets
			// no touch listener, so touches on it are not consumed here.
			mNetNodataLayout = inflater.inflate(R.layout.activity_net_nodata_layout, null);
			mNetNodataLayout.setVisibility(View.GONE);
			mRootView.addView(mNetNodataLayout, params);
		}

		return view;
	}

	/**
	 * Margin hooks for both overlays. Each defaults to 0, so the overlays fill the root; override
	 * one to leave that edge of the root uncovered.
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

	/**
	 * @param bgRes background resource id;
	 */
	public void setNoDataViewBg(int bgRes) {
		// The null check makes a call before onCreateView a no-op instead of a crash.
		if (mNetNodataLayout != null) {
			mNetNodataLayout.setBackgroundResource(bgRes);
		}
	}

	//endregion

	/**
	 * 显示暂无数据的布局
	 */

	public void showNoDataPage(String msg) {
		// Unlike showPage, this overload has no null checks, so it must not be called before the
		// first onCreateView.
		if (mNetViewLayout.getVisibility() != View.GONE) {
			mNetViewLayout.setVisibility(View.GONE);
		}
		if (mNetFailView.getVisibility() != View.GONE) {
			mNetFailView.setVisibility(View.GONE);
		}
		if (mNetLoadingView.getVisibility() != View.GONE) {
			mNetLoadingView.setVisibility(View.GONE);
			// Interception is turned off only when the loading view was visible, so the flag is
			// always switched together with the loading view.
			mNetViewLayout.setInterceptTouchEvent(false);
		}
		if (mNetNodataLayout.getVisibility() != View.VISIBLE) {
			mNetNodataLayout.setVisibility(View.VISIBLE);
			// The message is applied only when the layout becomes visible. If it is already
			// showing, a new msg is ignored, and a null or empty msg keeps the layout's current
			// text.
			if (!TextUtils.isEmpty(msg)) {
				((TextView) mNetNodataLayout.findViewById(R.id.net_nodata_text)).setText(msg);
			}
		}
	}

	public void doRefresh() {

	}

	/**
	 * Each branch sets all four views, and each setVisibility call is made only when the value
	 * differs. Example: showPage(PAGE_TYPE_FAIL) while loading keeps the frame visible, shows the
	 * fail view, hides the loading view and clears interception, and keeps the no-data layout
	 * hidden.
	 */
	public void showPage(int pageType) {
		if (PAGE_TYPE_LOADING == pageType) {
			if (mNetViewLayout != null && mNetViewLayout.getVisibility() != View.VISIBLE) {
				mNetViewLayout.setVisibility(View.VISIBLE);
			}
			if (mNetFailView != null && mNetFailView.getVisibility() != View.GONE) {
				mNetFailView.setVisibility(View.GONE);
			}
			if (mNetLoadingView != null && mNetLoadingView.getVisibility() != View.VISIBLE) {
				mNetLoadingView.setVisibility(View.VISIBLE);
				// Touch interception on the frame is on only while the loading view is shown.
				mNetViewLayout.setInterceptTouchEvent(true);
			}
			if (mNetNodataLayout != null && mNetNodataLayout.getVisibility() != View.GONE) {
				mNetNodataLayout.setVisibility(View.GONE);
			}

		} else if (PAGE_TYPE_FAIL == pageType) {
			if (mNetViewLayout != null && mNetViewLayout.getVisibility() != View.VISIBLE) {
				mNetViewLayout.setVisibility(View.VISIBLE);
			}
			if (mNetFailView != null && mNetFailView.getVisibility() != View.VISIBLE) {
				mNetFailView.setVisibility(View.VISIBLE);
			}
			if (mNetLoadingView != null && mNetLoadingView.getVisibility() != View.GONE) {
				mNetLoadingView.setVisibility(View.GONE);
				mNetViewLayout.setInterceptTouchEvent(false);
			}
			if (mNetNodataLayout != null && mNetNodataLayout.getVisibility() != View.GONE) {
				mNetNodataLayout.setVisibility(View.GONE);
			}

		} else if (PAGE_TYPE_NODATA == pageType) {
			// No-data hides the whole frame and shows its sibling layout, so the fail and loading
			// views cannot show beneath it.
			if (mNetViewLayout != null && mNetViewLayout.getVisibility() != View.GONE) {
				mNetViewLayout.setVisibility(View.GONE);
			}
			if (mNetFailView != null && mNetFailView.getVisibility() != View.GONE) {
				mNetFailView.setVisibility(View.GONE);
			}
			if (mNetLoadingView != null && mNetLoadingView.getVisibility() != View.GONE) {
				mNetLoadingView.setVisibility(View.GONE);
				mNetViewLayout.setInterceptTouchEvent(false);
			}
			if (mNetNodataLayout != null && mNetNodataLayout.getVisibility() != View.VISIBLE) {
				mNetNodataLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// Reached for PAGE_TYPE_SUCESS or any unknown value: all overlays are hidden and the
			// fragment content is uncovered.
			if (mNetViewLayout != null && mNetViewLayout.getVisibility() != View.GONE) {
				mNetViewLayout.setVisibility(View.GONE);
			}
			if (mNetFailView != null && mNetFailView.getVisibility() != View.GONE) {
				mNetFailView.setVisibility(View.GONE);
			}
			if (mNetLoadingView != null && mNetLoadingView.getVisibility() != View.GONE) {
				mNetLoadingView.setVisibility(View.GONE);
				mNetViewLayout.setInterceptTouchEvent(false);
			}
			if (mNetNodataLayout != null && mNetNodataLayout.getVisibility() != View.GONE) {
				mNetNodataLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Unlike the single-argument overload, this one applies the image and text on every call, even
	 * when the layout is already visible.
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

		// A zero or negative id leaves the current image in place.
		if (imgId > 0) {
			((ImageView) mNetNodataLayout.findViewById(R.id.net_nodata_img)).setImageResource(imgId);
		}
		TextView text = (TextView) mNetNodataLayout.findViewById(R.id.net_nodata_text);
		if (msg == null) {
			text.setText("");
		}
		// The text is always replaced by msg, so an empty msg clears the old message.
		text.setText(msg);

	}
}
