/*
 * Adds a pull-down refresh header and a load-more footer to a ListView; each is inflated on demand
 * when setCanRefresh or setCanLoadMore is turned on. onTouchEvent moves refreshState through
 * normal, pull, release and refreshing, and sizes the header by its padding as the finger moves.
 * updateHeader reacts to each state, and through animateHeader it calls OnListRefreshListener only
 * once the header is fully open. The list is its own scroll listener: onScroll records positions,
 * and onScrollStateChanged uses them to start a load near the end; a tap on the footer can also
 * start one. Callers end each cycle with refreshComplete or loadMoreComplete.
 */
package iquest.aiyuangong.com.common.widget.pulltorefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import iquest.aiyuangong.com.common.R;

/**
 * 下拉刷新 FooterView动态增加和删除处理
 *
 */
@SuppressWarnings("ResourceAsColor")
public class PullToRefreshListView2 extends ListView implements AbsListView.OnScrollListener {


    /**滚动接口*/
    private AbsListView.OnScrollListener scrollListener;

    /**
     * refreshState takes these four values. A pull only starts from STATE_NORMAL, and while it is
     * STATE_REFRESHING, touches, startRefresh and footer taps do nothing new.
     */
    private static final int STATE_NORMAL = 0;//下拉刷新 正常状态
    private static final int STATE_PULL = 1;//下拉刷新 下拉状态
    private static final int STATE_RELEASE = 2;//下拉刷新 释放刷新状态
    private static final int STATE_REFRESHING = 3;//下拉刷新 刷新中状态

    //加载更多 初始化状态
    private static final int LOAD_MORE_IDLE = 0;
    //加载更多 加载中状态
    private static final int LOAD_MORE_LOADING = 1;
    //加载更多 完成
    private static final int LOAD_MORE_DONE = 3;

    //初始状态
    private int refreshState = STATE_NORMAL;

    //加载更多状态
    private int loadMoreState = LOAD_MORE_IDLE;

    /**
     * Filled by onScroll. lastVisibleItem is firstVisibleItem plus the visible count, so it is one
     * past the last visible index; for example, first 30 with 9 visible gives 39.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    private int firstVisibleItem;

    //可见区域最后
    private ViewGroup footerLayout;
    /**
     * Children of footerLayout, looked up in initFooter. They stay null until load-more is first
     * enabled, which is why updateFooter returns early while canLoadMore is false.
     */
    private ProgressBar footerProgressBar;
    private TextView footerTipsTextView;


    //没有更多数据时footerView
    private View customNoDataView = null;

    //头部
    private ProgressBar headProgressBar;
    /**
     * Its top and bottom padding always change together as equal halves: a total of -headerHeight
     * hides it fully, and 0 shows it at natural size.
     */
    private LinearLayout headerLayout;
    private TextView headTipsTextView;

    //下拉刷新
    private int touchStartY;
    /**
     * touchStarted marks a pull being tracked and is cleared on up or cancel; touchStartY is that
     * pull's baseline Y.
     */
    private boolean touchStarted;
    /**
     * Natural height, measured in initHeader before the header is attached. It sets the pull
     * threshold, scales the padding, and is a divisor in animateHeader.
     */
    private int headerHeight;
    private int headerWidth;

    //下拉刷新接口
    private OnListRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    //可否下拉刷新 数据加载更多
    private boolean canRefresh = false;
    private boolean canLoadMore = false;
    /**
     * noMoreData blocks loading from both scrolling and footer taps, and switches the idle footer
     * text; it changes through setNoMoreData or the completion methods.
     */
    private boolean noMoreData = false;

    //每页加载条数
    private int loadPageCount = 20;

    /**
     * Each constructor ends with init, so the list always listens to its own scrolling.
     */
    public PullToRefreshListView2(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void layoutChildren() {
        try {
            // Any exception thrown by the ListView layout pass is caught and dropped here, so it
            // does not propagate out of layout.
            super.layoutChildren();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Positions are cached before forwarding, because onScrollStateChanged and onTouchEvent
        // read them later, once scrolling settles or a new gesture starts.
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts only when scrolling comes to rest within loadPageCount * 0.2 rows of the
        // total. With the default 20 and a total of 42, the threshold is 38, so a last value of 39
        // qualifies and 37 does not. It is also held back during a refresh, during a running load,
        // when load-more is disabled, or when there is no more data.
        if (scrollState == SCROLL_STATE_IDLE
                //最后一个可见条目的索引
                && lastVisibleItem >= totalItemCount - loadPageCount * 0.2//接近末尾时加载下一页
                && !(canRefresh && refreshState == STATE_REFRESHING )
                && canLoadMore
                && loadMoreState != LOAD_MORE_LOADING
                && !noMoreData
                ) {
            // The state becomes loading before the callback, so a second idle event during the
            // load fails the check above and cannot start a duplicate.
            loadMoreState = LOAD_MORE_LOADING;
            updateFooter();

            if (onLoadMoreListener != null){
                onLoadMoreListener.onLoadMore();
            }
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    //头部下拉刷新
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pull handling runs only when refresh is enabled. Every event still reaches the ListView
        // at the end, so normal scrolling continues under the pull.
        if (canRefresh) {
            // While refreshing, or while a load-more runs, the gesture passes straight through and
            // no new pull can begin.
            if (refreshState == STATE_REFRESHING ){
                return super.onTouchEvent(event);
            }else if(canLoadMore && loadMoreState == LOAD_MORE_LOADING){
                return super.onTouchEvent(event);
            }

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start on down only while the first item is visible; otherwise
                    // tracking waits for a move that reaches it.
                    if (firstVisibleItem == 0) {//第一条可见 不是滚动状态
                        touchStarted = true;
                        touchStartY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curY = (int) event.getY();
                    // If the list reaches its first item partway through a gesture, the current Y
                    // becomes the baseline, so distance is measured from there and not from the
                    // original down.
                    if (firstVisibleItem == 0 && !touchStarted) {
                        touchStarted = true;
                        touchStartY = curY;
                    }
                    if (touchStarted) {
                        // Any downward movement turns normal into pull; upward movement leaves the
                        // state alone.
                        if (refreshState == STATE_NORMAL) {
                            //只有下拉时才启动下拉刷新
                            if (curY - touchStartY > 0) {
                                //第一条可见时才启动状态改变动作
                                refreshState = STATE_PULL;
                                updateHeader();
                            }
                        } else if (refreshState == STATE_PULL) {
                            // Keeps the list pinned at its first item while the header is being
                            // stretched.
                            setSelection(0);
                            // The finger distance is divided by 3 as resistance: with headerHeight
                            // 120, release is reached at 360 px, and returning to or above the
                            // start point goes back to normal.
                            if ((curY - touchStartY) / 3 >= headerHeight) {
                                //释放刷新状态改变
                                refreshState = STATE_RELEASE;
                                updateHeader();
                            } else if (curY - touchStartY <= 0) {
                                //回到默认状态
                                refreshState = STATE_NORMAL;
                                updateHeader();
                            }
                        } else if (refreshState == STATE_RELEASE) {
                            setSelection(0);
                            // The distance > 0 test sends a finger that moves back above its start
                            // point to normal rather than to pull.
                            if ((curY - touchStartY) / 3 < headerHeight && curY - touchStartY > 0) {
                                refreshState = STATE_PULL;
                                updateHeader();
                            } else if (curY - touchStartY <= 0) {
                                refreshState = STATE_NORMAL;
                                updateHeader();
                            }
                        }

                        // Total padding is -headerHeight plus a third of the distance, halved for
                        // each side. With headerHeight 120 and 180 px pulled, each side gets (-120
                        // + 60) / 2 = -30, so 60 px of header show.
                        if (refreshState == STATE_PULL) {
                            headerLayout.setPadding(0, ((-1) * headerHeight + (curY - touchStartY) / 3) / 2
                                    , 0, ((-1) * headerHeight + (curY - touchStartY) / 3) / 2
                            );

                        } else if (refreshState == STATE_RELEASE) {
                            // Past the threshold, the same sum turns positive and the header grows
                            // beyond its natural size; for example, 450 px gives (150 - 120) / 2 =
                            // 15 on each side.
                            headerLayout.setPadding(0, ((curY - touchStartY) / 3 - headerHeight) / 2
                                    , 0, ((curY - touchStartY) / 3 - headerHeight) / 2
                            );
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On lift or cancel, pull falls back to normal and release becomes refreshing.
                    // The second if cannot fire after the first, since normal is not release.
                    if (refreshState != STATE_NORMAL) {
                        if (refreshState == STATE_PULL) {
                            refreshState = STATE_NORMAL;
                            updateHeader();
                        }
                        if (refreshState == STATE_RELEASE) {
                            refreshState = STATE_REFRESHING;
                            updateHeader();
                        }
                    }
                    // Cleared after every gesture, so the next pull needs a fresh down, or a move
                    // that reaches the first item.
                    touchStarted = false;
                    break;
            }
        }
        return super.onTouchEvent(event);

    }


    //设置底部view透明
    public void setBottomViewTransparent(boolean set){
        // The footer is null until load-more has been enabled once; before that, the call does
        // nothing.
        if (footerLayout != null){
            if (set){
                footerLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            }else {
                footerLayout.setBackgroundColor(getResources().getColor(R.color.color_white_activity_bg2));
            }
        }
    }



    //------------------------------------- Setter ---------------------------------------------------

    /**
     * 允许使用加载更多功能 默认不使用
     *
     * @param canLoadMore
     */
    public void setCanLoadMore(boolean canLoadMore) {
        // Repeating the current value does nothing. Since the default is false, the disable branch
        // is only reached after an enable, so footerLayout exists there.
        if (this.canLoadMore == canLoadMore) {
            return;
        }
        this.canLoadMore = canLoadMore;
        if (this.canLoadMore) {
            // Each enable inflates and adds a new footer view.
            initFooter();
        } else {
            footerLayout.setVisibility(GONE);
            //noinspection ConstantConditions
            if (customNoDataView != null) {
                // The custom view is detached from the old footer so the next initFooter can add
                // it to a new one; Android refuses to add a view that still has a parent.
                footerLayout.removeView(customNoDataView);
            }
            removeFooterView(footerLayout);
        }
    }

    /**
     * 允许使用下拉刷新功能 默认不使用
     *
     * @param canRefresh
     */
    public void setCanRefresh(boolean canRefresh) {
        // Same pattern as setCanLoadMore: each enable inflates and adds a header, and disabling is
        // only reached after an enable.
        if (this.canRefresh == canRefresh) {
            return;
        }
        this.canRefresh = canRefresh;
        if (this.canRefresh) {
            initHeader();
        } else {
            headerLayout.setVisibility(GONE);
            removeHeaderView(headerLayout);
        }
    }

    /**
     * 设置没有数据视图
     *
     * @param customNoDataView
     */
    public void setCustomNoDataView(View customNoDataView) {
        // Only read in initFooter and updateFooter. Set it before setCanLoadMore(true), because
        // initFooter is where it gets added to the footer.
        this.customNoDataView = customNoDataView;
    }

    /**
     * 设置每页加载条数
     *
     * @param pageCount
     */
    public void setLoadPageCount(int pageCount) {
        // Sets the near-end threshold in onScrollStateChanged to one fifth of this count from the
        // end; with 0, loading waits until the last row is shown.
        this.loadPageCount = pageCount;
    }

    /**
     * 设置是否没有更多数据了
     *
     * @param noMoreData true,没有更多数据了
     */
    public void setNoMoreData(boolean noMoreData) {
        // An unchanged value skips updateFooter; a change refreshes the idle footer text.
        if (this.noMoreData == noMoreData) {
            return;
        }
        this.noMoreData = noMoreData;
        updateFooter();
    }

    /**
     * Called when a load starts, either from an idle scroll near the end or from a footer tap. The
     * caller must answer with loadMoreComplete, or the list stays loading and pulls stay blocked.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * Called once the header has animated fully open, after a released pull or startRefresh; the
     * caller answers with refreshComplete.
     */
    public interface OnListRefreshListener {
        void onRefresh();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnRefreshListener(OnListRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**滚动监听*/
    public void setScrollListener(OnScrollListener scrollListener) {
        // Use this instead of setOnScrollListener. The list is its own OnScrollListener and
        // forwards both callbacks here, and replacing it would stop load-more tracking.
        this.scrollListener = scrollListener;
    }


    //------------------------------------- Private Methods ---------------------------------------------------

    /**
     * 初始化底部加载更多
     */
    private void initFooter() {
        // Inflated without a parent, so the footer gets its layout params when it is added as a
        // list footer.
        footerLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_load_more, null);
        footerProgressBar = (ProgressBar) footerLayout.findViewById(R.id.pull_to_refresh_progress);
        footerTipsTextView = (TextView) footerLayout.findViewById(R.id.load_more);
        // A footer tap starts a load by hand under the same rules as scrolling, except that it
        // ignores how close the list is to the end.
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canRefresh && refreshState == STATE_REFRESHING){
                    return;
                }else if(canLoadMore && loadMoreState == LOAD_MORE_LOADING){
                    return;
                }

                if (canLoadMore && loadMoreState != LOAD_MORE_LOADING && !noMoreData){
                    loadMoreState = LOAD_MORE_LOADING;
                    updateFooter();
                    if (onLoadMoreListener != null){
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
        // The custom no-data view fills the footer and takes the place of the tip text while idle.
        if (customNoDataView != null) {
            ViewGroup.LayoutParams lp= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            footerLayout.addView(customNoDataView,lp);
        }
        addFooterView(footerLayout);
        // Reset to idle so a new footer never shows a leftover loading state.
        loadMoreState = LOAD_MORE_IDLE;
        updateFooter();
    }

    /**
     * 初始化头部刷新
     */
    private void initHeader() {
        headerLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_head, null);
        headProgressBar = (ProgressBar)headerLayout.findViewById(R.id.head_progressBar);
        headTipsTextView = (TextView)headerLayout.findViewById(R.id.head_tipsTextView);
        // Measured before it is attached, so headerHeight is known for the first updateHeader,
        // which animates the header shut.
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        headerWidth = headerLayout.getMeasuredWidth();
        // Added as a non-selectable header with no data object.
        addHeaderView(headerLayout, null, false);
        refreshState = STATE_NORMAL;
        updateHeader();
    }

    /**
     * 底部状态视图更新
     */
    private void updateFooter() {
        // Footer views exist only after load-more is enabled, so this returns before touching them
        // otherwise.
        if (!canLoadMore){
            return;
        }

        // Only loading and idle have cases; any other value leaves the footer as it is.
        switch (loadMoreState){
            case LOAD_MORE_LOADING :
                footerTipsTextView.setText("加载中...");
                if (customNoDataView != null) {
                    customNoDataView.setVisibility(GONE);
                }
                footerTipsTextView.setVisibility(VISIBLE);
                footerProgressBar.setVisibility(VISIBLE);
                break;
            case LOAD_MORE_IDLE :
                // The idle text depends on noMoreData, but when a custom view is set it replaces
                // the text entirely.
                if (noMoreData){
                    footerTipsTextView.setText("没有更多数据了");
                }else {
                    footerTipsTextView.setText("更多");
                }
                if (customNoDataView != null) {
                    customNoDataView.setVisibility(VISIBLE);
                    footerTipsTextView.setVisibility(GONE);
                }else {
                    footerTipsTextView.setVisibility(VISIBLE);
                }
                footerProgressBar.setVisibility(GONE);
                break;
        }
    }

    /**
     * 下拉刷新视图更新
     */
    private void updateHeader() {
        if (!canRefresh){
            return;
        }
        switch (refreshState) {
            case STATE_NORMAL:


                // Shrinks the header back out of view, then pins the padding at fully hidden and
                // rewinds the frame animation to its first frame.
                animateHeader(new Runnable() {
                    @Override
                    public void run() {
                        headerLayout.setPadding(0, (-1) * headerHeight/2, 0, (-1) * headerHeight /2);

                        Drawable background = headProgressBar.getIndeterminateDrawable();
                        if (background instanceof AnimationDrawable) {
                            final AnimationDrawable animationDrawable = (AnimationDrawable)background;
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }

                    }
                });



                break;
            case STATE_PULL:
                if (headProgressBar.getIndeterminateDrawable() instanceof AnimationDrawable){
                    ((AnimationDrawable) headProgressBar.getIndeterminateDrawable()).stop();
                }
                // The frame animation is stopped now, and again on the next pass of the message
                // loop.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (headProgressBar.getIndeterminateDrawable() instanceof AnimationDrawable){
                            ((AnimationDrawable) headProgressBar.getIndeterminateDrawable()).stop();
                        }
                    }
                }, 0);
                headTipsTextView.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                if (headProgressBar.getIndeterminateDrawable() instanceof AnimationDrawable){
                    ((AnimationDrawable)headProgressBar.getIndeterminateDrawable()).stop();
                }
                headTipsTextView.setText("放开刷新");
                break;
            case STATE_REFRESHING:
                // Expands the header to full size first; the spinner, the text and onRefresh wait
                // until that animation ends.
                animateHeader(new Runnable() {
                    @Override
                    public void run() {
                        if (headProgressBar.getIndeterminateDrawable() instanceof AnimationDrawable){
                            ((AnimationDrawable) headProgressBar.getIndeterminateDrawable()).start();
                        }
                        headTipsTextView.setText("加载中...");
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    }
                });

                break;
        }


    }


    //------------------------------------- Constructors ---------------------------------------------------

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Disables overscroll and routes scroll events through this class's onScroll and
        // onScrollStateChanged.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setOnScrollListener(this);
    }

    /**
     * 测量布局
     * @param v view
     */
    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        // A view inflated without a parent has no layout params, so match-parent width and
        // wrap-content height are assumed.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height = p.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; wrap or match is measured unspecified,
        // which gives the natural content height.
        if (height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);

    }
    /**
     * 动画更新头部View padding值
     *
     * @param animationEndRunnable 动画结束执行
     */
    private void animateHeader(final Runnable animationEndRunnable) {
        // Total current padding is height minus natural height, since top and bottom each hold
        // half. A positive value means the header is pulled past full size; then, or while refreshing, it animates to 0.
        // Example: header 120, height 180 gives 60, lasting 180 * 60 / 120 = 90 ms. Otherwise it
        // animates to -headerHeight (hidden). Example: height 60 gives -60, lasting 300 * 60 / 120
        // = 150 ms. headerHeight must be nonzero, or the integer divisions throw.
        final int currentPadding = headerLayout.getHeight() - headerHeight;
        // For example, refreshing from hidden with headerHeight 120 takes currentPadding from -120
        // to 0 over 180 ms.
        ValueAnimator valueAnimator = new ValueAnimator();
        if (currentPadding > 0 || refreshState == STATE_REFRESHING) {
            valueAnimator.setIntValues(currentPadding, 0);
            valueAnimator.setDuration(180 * Math.abs(currentPadding) / headerHeight);
        } else {
            valueAnimator.setIntValues(currentPadding, -headerHeight);
            valueAnimator.setDuration(300 * (currentPadding + headerHeight) / headerHeight);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame splits the animated total evenly between top and bottom padding;
                // integer halving drops the odd pixel, so -61 gives -30 on each side.
                int progress = (int)animation.getAnimatedValue();
                headerLayout.setPadding(0, progress/2, 0, progress/2);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The follow-up runs only after the animation ends, which is what holds onRefresh
                // back until the header is fully open.
                animationEndRunnable.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * 刷新完成
     *
     * @param scrollToTop 刷新完成时候是否需要滚动到第一条
     */
    public void refreshComplete(boolean scrollToTop) {
        refreshState = STATE_NORMAL;
        // Animates the header closed from wherever it is.
        updateHeader();
        if (scrollToTop){
            // Set to 0 at once instead of waiting for onScroll, so a pull can begin on the very
            // next touch.
            firstVisibleItem = 0;
            setSelection(0);
        }
    }

    /**
     * 刷新完成
     *
     * @param scrollToTop 刷新完成时候是否需要滚动到第一条
     * @param hasMoreData 是否有更多数据
     */
    public void refreshComplete(boolean scrollToTop,boolean hasMoreData) {
        refreshState = STATE_NORMAL;
        updateHeader();
        if (scrollToTop){
            firstVisibleItem = 0;
            setSelection(0);
        }
        // The no-more-data flag is updated whether or not the list scrolls to the top.
        setNoMoreData(!hasMoreData);
    }

    /**
     * 启动刷新
     */
    public void startRefresh(){
        // Starts only from rest: normal state and no load-more running. loadMoreState stays idle
        // when load-more is off, so that case passes.
        if (canRefresh && refreshState == STATE_NORMAL && loadMoreState == LOAD_MORE_IDLE) {
            smoothScrollToPositionFromTop(0, 0);
            // The state is set directly rather than through updateHeader, so this path builds its
            // own animation and calls onRefresh at its end.
            refreshState = STATE_REFRESHING;
            if (headProgressBar.getIndeterminateDrawable() instanceof AnimationDrawable){
                ((AnimationDrawable) headProgressBar.getIndeterminateDrawable()).start();
            }
            headTipsTextView.setText("加载中...");

            ValueAnimator valueAnimator = new ValueAnimator();
            // Animates the current total padding to 0; from hidden with headerHeight 120, that is
            // -120 to 0 over 300 ms.
            valueAnimator.setIntValues(headerLayout.getPaddingTop() + headerLayout.getPaddingBottom(), 0);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int)animation.getAnimatedValue();
                    headerLayout.setPadding(0, progress/2, 0, progress/2);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        }
    }

    /**
     * 加载更多完成
     */
    public void loadMoreComplete(boolean hasMoreData) {
        loadMoreState = LOAD_MORE_IDLE;
        // noMoreData is assigned directly, so the footer is refreshed even when the flag did not
        // change.
        noMoreData = !hasMoreData;
        updateFooter();
    }

    /**
     * 加载更多完成
     */
    public void loadMoreComplete(boolean scrollToTop,boolean hasMoreData) {
        // Makes the same state changes as the one-argument version.
        loadMoreState = LOAD_MORE_IDLE;
        noMoreData = !hasMoreData;
        updateFooter();
    }


}
