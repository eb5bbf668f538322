/*
 * A ListView with an optional pull-down refresh header and an optional load-more footer, each
 * created only once setCanRefresh or setCanLoadMore turns it on. onScroll records list positions,
 * and onScrollStateChanged or a footer click uses them to start a load. Touch events move
 * headState through PULL, RELEASE and DONE, and a release past the threshold starts REFRESHING.
 * updateHeaderState and updateFooterState draw each state, and the header is shown or hidden by
 * animating its top padding. The two operations exclude each other: no pull is tracked while a
 * load is running, and no load starts while a refresh is running. Callers end each operation with
 * completeRefresh or completeLoadMore, which return the header or footer to its idle state.
 */
package iquest.aiyuangong.com.common.widget.pulltorefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.widget.BaseListView;

/**
 * 下拉刷新，自动到底加载的ListView
 */
public class PullToRefreshListView extends BaseListView implements AbsListView.OnScrollListener {

    private boolean canRefresh = false;//是否可以刷新：默认不可以。使用时，启用 {@link #setCanRefresh} 。
    private boolean canLoadMore = false;//是否可以加载更多：默认不可以。使用时，启用 {@link #setCanLoadMore} 。
    private boolean autoLoadMore = true;//是否到底自动加载更多
    /**
     * When true, automatic loading stops, footer clicks are ignored, and the idle footer shows the
     * no-more-data text.
     */
    private boolean noMoreData = false;//是否没有更多数据可以加载

    /**
     * Both indexes subtract two from the counts the list reports, because those counts include the
     * header and footer rows.
     */
    private int totalItemIndex; // listView 总item数，实际有数据内容部分
    private int lastVisibleIndex; // listView 最后一个可见的item数，实际有数据内容部分

    /**
     * Sets the auto-load threshold: loading starts once the last visible index is within 20% of
     * this value from the end. With the default of 20, that is within 4 rows.
     */
    private int loadPageCount = 20;//每次加载的数据页

    private OnRefreshListener refreshListener;//下拉刷新监听器
    private OnLoadMoreListener loadMoreListener;//加载更多监听器
    /**
     * Milliseconds of the last successful refresh, or -1 before any.
     */
    private long lastRefreshTime = -1L;//上次刷新的时间
    private LinearLayout headView;
    private TextView headTipsTextView;
    private ProgressBar headProgressBar;
    private RotateAnimation rotateUpAnimation;//箭头向上转动动画
    private RotateAnimation rotateDownAnimation;//箭头向下转动动画
    private int headHeight;
    private int headWidth;
    /**
     * Set when a drag first crosses into RELEASE. Cleared on ACTION_UP and when the header drops
     * back to PULL.
     */
    private boolean pullReleased;
    /**
     * True while a drag that began, or arrived, at the top of the list is being followed as a
     * possible pull.
     */
    private boolean touchTracking;//是否往下拉了，在onTouch事件中标记
    /**
     * Reference y for the pull distance. It is reset on each ACTION_DOWN that lands at the top of
     * the list.
     */
    private int touchStartY;//点下时的y坐标
    private int firstVisibleItem;//第一个可见的item的位置
    /**
     * Holds one of the HEAD_STATE_* values. It is only meaningful after initHeader.
     */
    private int headState;//当前头部状态

    private View footerView;
    private TextView footerTextView;
    private ProgressBar footerProgressBar;
    /**
     * Holds one of the FOOTER_STATE_* values, or 0 before initFooter runs. 0 counts as not
     * loading.
     */
    private int footerState;//当前脚部状态

    /**
     * Set in onScroll when the adapter has more rows than fit on screen.
     */
    private boolean contentScrollable;//是否子项超出了屏幕，从而可以滚动

    public PullToRefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public boolean getNoMoreData() {
        return this.noMoreData;
    }

    /**
     * 去除Header，获取真正的数据Adapter
     */
    public ListAdapter getOriginAdapter() {
        // Once a header or footer is added, ListView wraps the adapter in a HeaderViewListAdapter.
        // This unwraps it so callers get the adapter they set.
        ListAdapter originAdapter;
        ListAdapter headerAdapter = super.getAdapter();
        if (headerAdapter instanceof HeaderViewListAdapter) {
            originAdapter = ((HeaderViewListAdapter) headerAdapter).getWrappedAdapter();
        } else {
            originAdapter = headerAdapter;
        }
        return originAdapter;
    }

    @Override
    protected void layoutChildren() {
        // Any exception thrown by the base layout pass is caught and dropped here, so it does not
        // reach the caller.
        try {
            super.layoutChildren();
        } catch (Exception e) {
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Cached for onTouchEvent, which only starts following a pull while position 0 (the header
        // row) is the first visible row.
        this.firstVisibleItem = firstVisibleItem;
        // Example: firstVisibleItem 10, visibleItemCount 8, totalItemCount 32 gives
        // lastVisibleIndex 16 and totalItemIndex 30.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
        totalItemIndex = totalItemCount - 2;
        if (totalItemCount > visibleItemCount) {
            contentScrollable = true;
        } else {
            contentScrollable = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (canLoadMore && autoLoadMore) {
            if (!noMoreData) {
                // With totalItemIndex 30 and loadPageCount 20, the bound is 30 - 4 = 26. The check
                // runs only when scrolling stops, and only when no refresh or load is already
                // running.
                if (lastVisibleIndex >= (totalItemIndex - loadPageCount * 0.2)
                        && scrollState == SCROLL_STATE_IDLE
                        && !(canRefresh && headState == HEAD_STATE_REFRESHING)
                        && !(footerState == FOOTER_STATE_LOADING)
                        ) {
                    // The footer is marked LOADING before the listener runs, so later idle events
                    // start nothing more until completeLoadMore resets it.
                    footerState = FOOTER_STATE_LOADING;
                    updateFooterState();
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event is always passed on to super below, so normal scrolling still happens while a
        // pull is being tracked.
        if (canRefresh) {
            if (!(canLoadMore && footerState == FOOTER_STATE_LOADING)) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A pull is only tracked from the top of the list. A second down while
                        // already tracking just moves the reference point.
                        if (firstVisibleItem == 0 && !touchTracking) {
                            touchTracking = true;
                            touchStartY = (int) ev.getY();
                        } else if (firstVisibleItem == 0 && touchTracking) {
                            touchStartY = (int) ev.getY();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int curY = (int) ev.getY();
                        // Tracking can also begin mid-gesture, once the list has scrolled up to
                        // its first row.
                        if (!touchTracking && firstVisibleItem == 0) {
                            touchTracking = true;
                            touchStartY = curY;
                        }
                        // The finger distance is divided by 3 as resistance. With headHeight 60,
                        // the header reaches RELEASE after a 180 px drag.
                        if (headState != HEAD_STATE_REFRESHING && touchTracking) {
                            if (headState == HEAD_STATE_RELEASE) {
                                // Keeps the list pinned at its first row while the header is being
                                // stretched.
                                setSelection(0);
                                if ((curY - touchStartY) / 3 < headHeight && curY - touchStartY > 0) {
                                    headState = HEAD_STATE_PULL;
                                    updateHeaderState();
                                } else if (curY - touchStartY <= 0) {
                                    headState = HEAD_STATE_DONE;
                                    updateHeaderState();
                                }
                            }
                            if (headState == HEAD_STATE_PULL) {
                                setSelection(0);
                                if ((curY - touchStartY) / 3 >= headHeight) {
                                    headState = HEAD_STATE_RELEASE;
                                    pullReleased = true;
                                    updateHeaderState();
                                } else if (curY - touchStartY <= 0) {
                                    headState = HEAD_STATE_DONE;
                                    updateHeaderState();
                                }
                            }
                            // A renewed downward drag after cancelling reopens the pull.
                            if (headState == HEAD_STATE_DONE) {
                                if (curY - touchStartY > 0) {
                                    headState = HEAD_STATE_PULL;
                                    updateHeaderState();
                                }
                            }
                            // Top padding is -headHeight + dy/3. The header is fully hidden at dy
                            // 0 and fully shown at dy = 3 × headHeight.
                            if (headState == HEAD_STATE_PULL) {
                                headView.setPadding(0, -1 * (headHeight) + (curY - touchStartY) / 3, 0, 0);
                            }
                            if (headState == HEAD_STATE_RELEASE) {
                                // Past the threshold, the padding becomes positive and stretches
                                // the header beyond its natural height.
                                headView.setPadding(0, (curY - touchStartY) / 3 - headHeight, 0, 0);
                            }
                        }
                        break;


                    case MotionEvent.ACTION_UP:
                        // On release, PULL animates the header back out of view, and RELEASE
                        // starts a refresh. The tracking flags are cleared in every case.
                        if (headState != HEAD_STATE_REFRESHING) {
                            if (headState == HEAD_STATE_PULL) {
                                headState = HEAD_STATE_DONE;
                                updateHeaderState();
                            }
                            if (headState == HEAD_STATE_RELEASE) {
                                headState = HEAD_STATE_REFRESHING;
                                updateHeaderState();
                            }

                        }
                        touchTracking = false;
                        pullReleased = false;
                        break;
                    default:
                        break;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置自动加载更多的标志
     * <p/>
     * 默认开启自动加载更多
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * 设置是否有可能加载更多数据（底部显示“加载更多”）
     */
    public void setCanLoadMore(boolean canLoadMore) {
        // Enabling inflates and adds a new footer each time. Disabling only happens after an
        // earlier enable, so footerView is set when it is removed.
        if (this.canLoadMore == canLoadMore) {
            return;
        }
        this.canLoadMore = canLoadMore;
        if (this.canLoadMore) {
            initFooter();
        } else {
            footerView.setVisibility(View.GONE);
            removeFooter(footerView);
        }
    }

    /**
     * 设置是否可以下拉刷新
     */
    public void setCanRefresh(boolean canRefresh) {
        // Same pattern as setCanLoadMore, applied to the header view.
        if (this.canRefresh == canRefresh) {
            return;
        }
        this.canRefresh = canRefresh;
        if (this.canRefresh) {
            initHeader();
        } else {
            headView.setVisibility(View.GONE);
            removeHeader(headView);
        }
    }

    /**
     * 设置加载更多的数据分页数量
     */
    public void setLoadPageCount(int pageCount) {
        this.loadPageCount = pageCount;
    }

    /**
     * 设置没有更多数据可刷新的标志
     * <p/>
     * 显示底部“没有更多数据”提示信息
     */
    public void setNoMoreData(boolean noMoreData) {
        // The footer is redrawn only on a change. In the LOADING state the text is left unchanged
        // until the footer returns to CLICK or DONE.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            updateFooterState();
        }
    }

    /**
     * 设置加载更多监听器
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadmoreListener) {
        // A null argument is ignored, so a listener that has been set cannot be cleared this way.
        if (loadmoreListener != null) {
            this.loadMoreListener = loadmoreListener;
        }
    }

    /**
     * 设置下拉刷新监听器
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        if (refreshListener != null) {
            this.refreshListener = refreshListener;
        }
    }


    private void initFooter() {
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_load_more, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerTextView = (TextView) footerView.findViewById(R.id.load_more);
        // A click checks the same conditions as auto-load, apart from scroll position. It works in
        // both click and auto modes.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(canRefresh && headState == HEAD_STATE_REFRESHING)) {
                    if (footerState != FOOTER_STATE_LOADING
                            && !noMoreData
                            ) {
                        footerState = FOOTER_STATE_LOADING;
                        updateFooterState();
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
        // The starting state follows autoLoadMore: DONE shows "更多", and CLICK shows "点击加载".
        addFooter(footerView);
        if (autoLoadMore) {
            footerState = FOOTER_STATE_DONE;
        } else {
            footerState = FOOTER_STATE_CLICK;
        }
        updateFooterState();
    }

    /**
     * Keeps the loading text from being set again on repeated LOADING updates. It is cleared
     * whenever the footer leaves LOADING.
     */
    boolean loadingTextShown = false;
    private static final int FOOTER_STATE_LOADING = 1;//加载中
    private static final int FOOTER_STATE_CLICK = 2;//可点击
    private static final int FOOTER_STATE_DONE = 3;

    /**
     * Does nothing while canLoadMore is false, so footer views are only touched after initFooter
     * has created them.
     */
    private void updateFooterState() {
        if (canLoadMore) {
            switch (footerState) {
                case FOOTER_STATE_LOADING:
                    if (!loadingTextShown) {
                        footerTextView.setText("加载中...");
                        loadingTextShown = true;
                        footerTextView.setVisibility(View.VISIBLE);
                        footerProgressBar.setVisibility(View.VISIBLE);
                    }

                    break;

                case FOOTER_STATE_CLICK:
                    if (noMoreData) {
                        footerTextView.setText("没有更多数据了");
                        loadingTextShown = false;
                    } else {
                        footerTextView.setText("点击加载");
                        loadingTextShown = false;
                    }
                    footerTextView.setVisibility(View.VISIBLE);
                    footerProgressBar.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    break;
                case FOOTER_STATE_DONE:
                    if (noMoreData) {
                        footerTextView.setText("没有更多数据了");
                        loadingTextShown = false;
                    } else {
                        footerTextView.setText("更多");
                        loadingTextShown = false;
                    }
                    footerTextView.setVisibility(View.VISIBLE);
                    footerProgressBar.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }


    /**
     * PULL and RELEASE only change the tip. REFRESHING and DONE first animate the padding through
     * hideHeaderThen and finish in the runnable.
     */
    private void updateHeaderState() {
        if (canRefresh) {
            switch (headState) {
                case HEAD_STATE_RELEASE:
                    headProgressBar.setVisibility(View.GONE);
                    headTipsTextView.setVisibility(View.VISIBLE);
                    headTipsTextView.setText("放开刷新");
                    break;
                case HEAD_STATE_PULL:
                    headProgressBar.setVisibility(View.GONE);
                    headTipsTextView.setVisibility(View.VISIBLE);

                    if (pullReleased) {
                        pullReleased = false;
                    }
                    headTipsTextView.setText("下拉刷新");
                    break;
                case HEAD_STATE_REFRESHING:
                    // The header is animated to its natural height, and only after that is the
                    // progress shown and the refresh listener called.
                    hideHeaderThen(new Runnable() {
                        @Override
                        public void run() {
                            headProgressBar.setVisibility(View.VISIBLE);
                            headTipsTextView.setVisibility(View.VISIBLE);
                            headTipsTextView.setText(null);
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        }
                    });
                    break;

                case HEAD_STATE_DONE:
                    hideHeaderThen(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after the animation, so a header that was over-pulled (animated
                            // only to padding 0) ends fully hidden as well.
                            headView.setPadding(0, -1 * headHeight, 0, 0);
                        }
                    });
                    break;
            }
        }
    }

    private static final int HEAD_STATE_RELEASE = 0;
    private static final int HEAD_STATE_PULL = 1;
    private static final int HEAD_STATE_REFRESHING = 2;
    private static final int HEAD_STATE_DONE = 3;

    /**
     * 刷新完成，恢复刷新组件状态
     * （该方法不自动刷新列表数据，如果需要刷新列表数据，在刷新完成后，需另行调用）
     */
    public void completeRefresh(boolean success) {
        // The header goes back to DONE whether or not the refresh succeeded. Only success records
        // the time and scrolls to the top.
        headState = HEAD_STATE_DONE;
        updateHeaderState();
        if (success) {
            lastRefreshTime = System.currentTimeMillis();
            // Reset so the next touch can begin a pull without waiting for onScroll to report the
            // new position.
            firstVisibleItem = 0;
            setSelection(0);
        }
    }

    /**
     * 加载更多完成，重置自动刷新组件状态
     * （该方法不自动刷新列表数据，如果需要刷新列表数据，在加载更多完成后，需另行调用）
     */
    public void completeLoadMore(boolean success) {
        // The success flag is not used. The footer returns to its idle state, which allows the
        // next load to start.
        if (autoLoadMore) {
            footerState = FOOTER_STATE_DONE;
        } else {
            footerState = FOOTER_STATE_CLICK;
        }
        updateFooterState();
    }

    /**
     * 刷新成功，更新刷新时间
     */
    public void updateRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    public boolean getAutoLoadMore() {
        return this.autoLoadMore;
    }

    public boolean getCanLoadMore() {
        return this.canLoadMore;
    }


    public boolean getCanRefresh() {
        return this.canRefresh;
    }

    /**
     * 初始化头部刷新控件
     */
    public void initHeader() {
        // Each call inflates and adds another header. It is added as not selectable and starts in
        // DONE, which animates it out of view.
        headView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_head, null);
        headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        headTipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);

        initRotateAnimations(0);
        // The header is measured before layout to get headHeight, which all padding math and the
        // divisions in hideHeaderThen rely on. The layout needs a non-zero height.
        measureChild(headView);

        headHeight = headView.getMeasuredHeight();
        headWidth = headView.getMeasuredWidth();

        addHeader(headView, null, false);

        headState = HEAD_STATE_DONE;
        updateHeaderState();
    }

    /**
     * 启动刷新操作
     */
    public void startRefreshing() {
        // Runs only from DONE and while no load is running. It requires initHeader to have run,
        // and it sets the views directly instead of going through updateHeaderState.
        if (headState == HEAD_STATE_DONE && footerState != FOOTER_STATE_LOADING) {
            headState = HEAD_STATE_REFRESHING;
            headProgressBar.setVisibility(View.VISIBLE);
            headTipsTextView.setVisibility(View.VISIBLE);
            headTipsTextView.setText(null);

            ValueAnimator va = new ValueAnimator();
            // Animates the padding from its current value to 0 over 300 ms. The listener is called
            // when the animation ends.
            va.setIntValues(headView.getPaddingTop(), 0);
            va.setDuration(300);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //将动画值设为头部的上内边距
                    int padding = (Integer) animation.getAnimatedValue();
                    headView.setPadding(0, padding, 0, 0);
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            va.start();

        }
    }

    public static interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    private void initView(Context context) {
        // Build.VERSION.SDK is a string, so it is parsed first. On API 9 and later, overscroll
        // effects are turned off.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        lastRefreshTime = -1;
        // AbsListView holds a single scroll listener, so setting another one elsewhere would stop
        // onScroll and onScrollStateChanged here.
        setOnScrollListener(this);
    }

    /**
     * Width is measured with an unspecified spec. Height is exact for a positive layout height and
     * unspecified otherwise, so the view reports its content height.
     */
    private void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Example: 125 s gives "2分钟前更新", 7200 s gives "2小时前更新", and 0 gives "刚刚更新".
     */
    private String formatRefreshTime(long pastSeconds) {
        String timeText;
        if (pastSeconds == 0) {
            timeText = "刚刚更新";
        } else if (pastSeconds < 60) {
            timeText = pastSeconds + "秒前更新";
        } else if (pastSeconds >= 60 && pastSeconds < 3600) {
            timeText = pastSeconds / 60 + "分钟前更新";
        } else if (pastSeconds >= 3600 && pastSeconds < 86400) {
            timeText = pastSeconds / 3600 + "小时前更新";
        } else if (pastSeconds >= 86400) {
            timeText = pastSeconds / 86400 + "天前更新";
        } else {
            timeText = "N天前更新";
        }
        return timeText;
    }

    private static final int ANIMATION_BASE_DURATION = 300;

    /**
     * A duration of zero or less falls back to 250 ms, and initHeader passes 0. Both rotations
     * pivot on the view's centre, and fillAfter keeps the final angle.
     */
    private void initRotateAnimations(int duration) {
        int animationDuration = duration;
        if (animationDuration <= 0) {
            animationDuration = 250;
        }
        LinearInterpolator lip = new LinearInterpolator();
        rotateUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(lip);
        rotateUpAnimation.setDuration(animationDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(lip);
        rotateDownAnimation.setDuration(animationDuration);
        rotateDownAnimation.setFillAfter(true);
    }


    private void hideHeaderThen(final Runnable runnable) {
        // A wrap-content header's height is headHeight plus its top padding, so this is the top
        // padding as of the last layout.
        final int paddingTop = headView.getHeight() - headHeight;
        ValueAnimator va = new ValueAnimator();
        if (paddingTop > 0) {
            // Over-pulled case: the padding goes down to 0 over 180 × paddingTop / headHeight ms.
            // For example, headHeight 60 and paddingTop 30 give 90 ms.
            va.setIntValues(paddingTop, 0);
            va.setDuration(ANIMATION_BASE_DURATION * 3 / 5 * paddingTop / headHeight);
        } else {
            // Otherwise the padding goes to -headHeight over 300 × (paddingTop + headHeight) /
            // headHeight ms. For example, paddingTop -20 with headHeight 60 gives 200 ms, and an
            // already hidden header gives 0 ms.
            va.setIntValues(paddingTop, -1 * headHeight);
            va.setDuration(ANIMATION_BASE_DURATION * (paddingTop + headHeight) / headHeight);
        }
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //将动画值设为头部的上内边距
                int padding = (Integer) animation.getAnimatedValue();
                headView.setPadding(0, padding, 0, 0);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The follow-up step runs only after the padding animation finishes.
                runnable.run();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        va.start();
    }


    /**
     * 下拉刷新完成，恢复头部组件状态，并且根据当前页数据是否全部显示，
     * 更改底部组件状态
     *
     * @param refreshSuccess 下拉刷新是否成功
     * @param hasMore        加载更多是否有更多数据
     */
    public void completeRefreshWithMoreFlag(boolean refreshSuccess,
                                            boolean hasMore) {
        // On success it also stores the refresh time and sets the no-more flag from hasMore. On
        // failure the flag is left as it was.
        completeRefresh(refreshSuccess);
        if (refreshSuccess) {
            updateRefreshTime();
            setNoMoreData(!hasMore);
        }
    }

    /**
     * 加载更多完成，恢复底部组件状态，并且根据当前页数据是否全部显示，
     * 更改底部组件状态
     *
     * @param loadSuccess 加载更多是否成功
     * @param hasMore     加载更多是否有更多数据
     */
    public void completeLoadMoreWithMoreFlag(boolean loadSuccess,
                                             boolean hasMore) {
        // On success the no-more flag follows hasMore, which switches the idle footer text. On
        // failure the flag is left as it was.
        completeLoadMore(loadSuccess);
        if (loadSuccess) {
            setNoMoreData(!hasMore);
        }
    }
}
