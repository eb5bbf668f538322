/*
 * Adds full-page overlays for loading, failure and no-data states on top of the title-bar page.
 * After the content is set, initExtraViews inflates two overlays, each starting hidden, and adds
 * them to the window's content frame below the title bar. The first is a NetViewFrame holding the
 * failure and loading views; the second is a separate no-data layout. showPage and the
 * showNoDataPage overloads then switch visibility among these views, and the success type hides
 * them all. Subclasses supply the retry action through doRefresh and extra margins through the
 * getTipPadding hooks.
 */
package iquest.aiyuangong.com.common.base.activity;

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
import iquest.aiyuangong.com.common.util.ScreenUtil;

public class BaseActionBarNetActivity extends BaseActionBarActivity {

    // page status
    public static final int PAGE_TYPE_LOADING = 0x00;
    public static final int PAGE_TYPE_FAIL = 0x01;
    public static final int PAGE_TYPE_NODATA = 0x02;
    public static final int PAGE_TYPE_SUCESS = 0x03;

    protected NetViewFrame mNetViewLayout;

    private View mNetFailView;
    private View mNetLoadingView;
    private View mNetNodataLayout;

    @Override
    public void setContentView(View view) {
        // The overlays are added only after super has installed the container, so they come later
        // in the content frame and draw above the page.
        super.setContentView(view);
        initExtraViews();
    }

    protected void initExtraViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        FrameLayout.LayoutParams netLayoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin is the title height, plus the status bar when immersive, plus the
        // subclass padding. For example, a 144 px title and a 72 px status bar in immersive mode
        // with no extra padding give topMargin 216. The bottom margin starts from the navigation
        // bar height.
        int marginTop = getResources().getDimensionPixelSize(R.dimen.title_height);
        if (ScreenUtil.immersive) {
            marginTop += ScreenUtil.statusBarHeight;
        }
        int marginBottom = ScreenUtil.navigationBarHeight;
        marginTop += getTipPaddingTop();
        marginBottom += getTipPaddingBottom();
        netLayoutParam.topMargin = marginTop;
        netLayoutParam.bottomMargin = marginBottom;
        netLayoutParam.leftMargin = getTipPaddingLeft();
        netLayoutParam.rightMargin = getTipPaddingRight();

        // The overlay starts GONE, so the page content shows until showPage or showNoDataPage is
        // called.
        mNetViewLayout = (NetViewFrame) inflater.inflate(R.layout.activity_net_layout, null);
        mNetViewLayout.setVisibility(View.GONE);
        mNetFailView = mNetViewLayout.findViewById(R.id.net_fail);
        mNetFailView.findViewById(R.id.net_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });
        mNetLoadingView = mNetViewLayout.findViewById(R.id.net_loading);
        // The overlay goes into android.R.id.content rather than content_container, so it covers
        // the whole window apart from the margins. The same params object serves both overlays.
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.addView(mNetViewLayout, netLayoutParam);

        // Returning true consumes every touch on a visible overlay, so taps never reach the page
        // underneath.
        mNetViewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        mNetNodataLayout = inflater.inflate(R.layout.activity_net_nodata_layout, null);
        mNetNodataLayout.setVisibility(View.GONE);
        contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.addView(mNetNodataLayout, netLayoutParam);
        mNetNodataLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The failure view's refresh button calls this. It is empty here, so a subclass must override
     * it for retry to do anything.
     */
    public void doRefresh() {
    }

    /**
     * This hides the loading/failure frame and shows the no-data layout. The tip is written only
     * when the layout was not already visible, so calling again with new text while it shows keeps
     * the old text. A null or empty tip keeps the layout's existing text.
     */
    public void showNoDataPage(String noDataTip) {
        if (mNetViewLayout.getVisibility() != View.GONE) {
            mNetViewLayout.setVisibility(View.GONE);
        }
        if (mNetFailView.getVisibility() != View.GONE) {
            mNetFailView.setVisibility(View.GONE);
        }
        if (mNetLoadingView.getVisibility() != View.GONE) {
            mNetLoadingView.setVisibility(View.GONE);
            // Touch interception on the frame is switched off only on the transition out of the
            // loading view.
            mNetViewLayout.setInterceptTouchEvent(false);
        }
        if (mNetNodataLayout.getVisibility() != View.VISIBLE) {
            mNetNodataLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(noDataTip)) {
                TextView noDataText = (TextView) mNetNodataLayout.findViewById(R.id.net_nodata_text);
                noDataText.setText(noDataTip);
            }
        }
    }

    /**
     * Unlike the one-argument overload, this writes the image and text on every call, even when
     * the layout is already visible. An imageRes of 0 or less keeps the current image.
     */
    public void showNoDataPage(int imageRes, String noDataTip) {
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
        if (imageRes > 0) {
            ImageView imgView = (ImageView) mNetNodataLayout.findViewById(R.id.net_nodata_img);
            imgView.setImageResource(imageRes);
        }
        if (!TextUtils.isEmpty(noDataTip)) {
            TextView noDataText = (TextView) mNetNodataLayout.findViewById(R.id.net_nodata_text);
            noDataText.setText(noDataTip);
        }
    }


    /**
     * Every branch sets all four views, so the result never depends on which state came before.
     * Each visibility is changed only when it differs from the target.
     */
    public void showPage(int pageType) {
        if (pageType == PAGE_TYPE_LOADING) {
            if (mNetViewLayout.getVisibility() != View.VISIBLE) {
                mNetViewLayout.setVisibility(View.VISIBLE);
            }
            if (mNetFailView.getVisibility() != View.GONE) {
                mNetFailView.setVisibility(View.GONE);
            }
            if (mNetLoadingView.getVisibility() != View.VISIBLE) {
                mNetLoadingView.setVisibility(View.VISIBLE);
                // Loading always uses full-screen mode with the title height. setLoadingMode runs
                // only when the loading view turns visible, not on repeated loading calls.
                boolean isFullScreenLoading = true;
                mNetViewLayout.setLoadingMode(isFullScreenLoading, getResources().getDimensionPixelSize(R.dimen.title_height));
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
     * Each of these hooks returns pixels added to the overlay margins. initExtraViews reads them
     * only once, so changing their return values afterwards has no effect on overlays already
     * added.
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
}
