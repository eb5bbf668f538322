/*
 * Overlays loading, load-failure and no-data views on top of the activity's own content. After
 * each setContentView call, initExtraViews inflates two overlays, both hidden and centered with
 * margins from the getTipPadding hooks. The first is a frame holding the loading and failure
 * views; the second is a separate no-data layout. showPage and the two showNoDataPage methods then
 * switch which overlay and child view are visible, and the failure view's refresh button calls
 * doRefresh so subclasses can reload. setContentView must run before any show call, since the view
 * fields stay null until then.
 */
package iquest.aiyuangong.com.common.base.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.base.NetViewFrame;

public class BaseNetActivity extends BaseActivity {

	/**
	 * Page types accepted by showPage; any other value, including PAGE_TYPE_SUCESS, hides every
	 * overlay so the real content shows.
	 */
	public static final int PAGE_TYPE_LOADING = 0;
	public static final int PAGE_TYPE_FAIL = 1;
	public static final int PAGE_TYPE_NODATA = 2;
	public static final int PAGE_TYPE_SUCESS = 3;

	private View mNetLoadingView;
	private View mNetFailView;
	private View mNetNodataLayout;
	private NetViewFrame mNetViewLayout;

	/**
	 * Margin hooks shared by both overlays; each default of 0 leaves an overlay centered in its
	 * parent with no offset.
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

	private void initExtraViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layouts below are inflated with a null root, so their own root layout params are
		// dropped and these wrap-content, centered params decide size and position.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = getTipPaddingTop();
		params.bottomMargin = getTipPaddingBottom();
		params.leftMargin = getTipPaddingLeft();
		params.rightMargin = getTipPaddingRight();
		params.gravity = Gravity.CENTER;

		mNetViewLayout = (NetViewFrame) inflater.inflate(R.layout.activity_net_layout, null);
		mNetViewLayout.setVisibility(View.GONE);

		mNetFailView = mNetViewLayout.findViewById(R.id.net_fail);
		View refresh = mNetFailView.findViewById(R.id.net_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRefresh();
			}
		});

		mNetLoadingView = mNetViewLayout.findViewById(R.id.net_loading);

		// When needSwipeBack() is true the overlay goes into the android.R.id.content frame;
		// otherwise it is added directly to the decor view.
		if (needSwipeBack()) {
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			ViewGroup content = (ViewGroup) decorView.findViewById(android.R.id.content);
			content.addView(mNetViewLayout, params);
		} else {
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			decorView.addView(mNetViewLayout, params);
		}

		// 遮盖布局设置触摸
		mNetViewLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mNetNodataLayout = inflater.inflate(R.layout.activity_net_nodata_layout, null);
		mNetNodataLayout.setVisibility(View.GONE);

		if (needSwipeBack()) {
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			ViewGroup content = (ViewGroup) decorView.findViewById(android.R.id.content);
			content.addView(mNetNodataLayout, params);
		} else {
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			decorView.addView(mNetNodataLayout, params);
		}

		// 遮盖布局设置触摸
		mNetNodataLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		addNightDayChanger();
	}

	/**
	 * Called by the failure view's refresh button; it is empty here, so subclasses override it to
	 * retry their request.
	 */
	public void doRefresh() {

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initExtraViews();
	}

	/**
	 * Hides the loading/failure frame and shows the no-data layout. errMsg replaces the text only
	 * when the layout is just becoming visible; a null or empty errMsg keeps the layout's current
	 * text.
	 */
	public void showNoDataPage(String errMsg) {
		if (mNetViewLayout.getVisibility() != View.GONE) {
			mNetViewLayout.setVisibility(View.GONE);
		}
		if (mNetFailView.getVisibility() != View.GONE) {
			mNetFailView.setVisibility(View.GONE);
		}
		if (mNetLoadingView.getVisibility() != View.GONE) {
			mNetLoadingView.setVisibility(View.GONE);
			// Interception is switched off exactly when the loading view is hidden, mirroring the
			// switch-on in showPage's loading branch.
			mNetViewLayout.setInterceptTouchEvent(false);
		}
		if (mNetNodataLayout.getVisibility() != View.VISIBLE) {
			mNetNodataLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(errMsg)) {
				TextView nodataText = (TextView) mNetNodataLayout.findViewById(R.id.net_nodata_text);
				nodataText.setText(errMsg);
			}
		}
	}
	
	/**
	 * Each branch leaves one state: loading shows the frame with its loading view, failure shows
	 * the frame with its failure view, and no-data shows only the no-data layout. Each check skips
	 * setVisibility when the view already has the target value. Example: PAGE_TYPE_FAIL while
	 * loading keeps the frame visible, shows the failure view, hides loading and turns
	 * interception off.
	 */
	public void showPage(int page) {
		if (page == PAGE_TYPE_LOADING) {
			if (mNetViewLayout.getVisibility() != View.VISIBLE) {
				mNetViewLayout.setVisibility(View.VISIBLE);
			}
			if (mNetFailView.getVisibility() != View.GONE) {
				mNetFailView.setVisibility(View.GONE);
			}
			if (mNetLoadingView.getVisibility() != View.VISIBLE) {
				mNetLoadingView.setVisibility(View.VISIBLE);
				mNetViewLayout.setInterceptTouchEvent(true);
			}
			if (mNetNodataLayout.getVisibility() != View.GONE) {
				mNetNodataLayout.setVisibility(View.GONE);
			}
		} else if (PAGE_TYPE_FAIL == page) {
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
		} else if (PAGE_TYPE_NODATA == page) {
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

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initExtraViews();
	}

	/**
	 * Like showNoDataPage(String), but image and text are set on every call, even if the layout
	 * was already showing; a picResId of 0 or below keeps the current image.
	 */
	public void showNoDataPage(int picResId, String errMsg) {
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

		if (picResId > 0) {
			ImageView nodataImage = (ImageView) mNetNodataLayout.findViewById(R.id.net_nodata_img);
			nodataImage.setImageResource(picResId);
		}

		if (!TextUtils.isEmpty(errMsg)) {
			TextView nodataText = (TextView) mNetNodataLayout.findViewById(R.id.net_nodata_text);
			nodataText.setText(errMsg);
		}
	}
}
