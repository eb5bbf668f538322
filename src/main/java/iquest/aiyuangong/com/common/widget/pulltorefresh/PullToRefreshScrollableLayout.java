/*
 * Adds a pull-down refresh header to a ScrollableLayout by inserting it at the top of the layout's
 * first child. dispatchTouchEvent sees each gesture before the children do, moves refreshState
 * through normal, pull, release and refreshing, and sets the header padding as the finger moves.
 * updateHeader reacts to each state; entering refreshing animates the header open through
 * animateHeader and only then calls OnScrollRefreshListener. Callers end a refresh with
 * refreshComplete, and startRefresh opens the header without a gesture.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.widget.refresh.scrollablelayout.ScrollableLayout;

/**
 * 下拉刷新 ScrollableLayout
 *
 */
@SuppressWarnings("ResourceAsColor")
public class PullToRefreshScrollableLayout  extends ScrollableLayout{


    /**
     * refreshState uses the first four values. A pull only starts from normal, and touches pass
     * straight through while refreshing.
     */
    private static final int STATE_NORMAL = 0;//下拉刷新 正常状态
    private static final int STATE_PULL = 1;//下拉刷新 下拉状态
    private static final int STATE_RELEASE = 2;//下拉刷新 释放刷新状态
    private static final int STATE_REFRESHING = 3;//下拉刷新 刷新中状态
    private static final int STATE_LOADING = 3;//加载更多中状态

    /**初始状态*/
    private int refreshState = STATE_NORMAL;
    /**头部*/
    private ProgressBar progressBar;
    /**
     * Its top and bottom padding always change together as equal halves: a total of -headerHeight
     * keeps it hidden, and 0 shows it at natural size.
     */
    private LinearLayout headerLayout;
    private TextView tipsTextView;

    /**下拉刷新*/
    private int touchStartY;
    /**
     * touchStarted marks an active pull and is cleared on up or cancel; touchStartY is that pull's
     * baseline.
     */
    private boolean touchStarted;
    /**
     * Natural height from measureView. It sets the pull threshold and scales every padding value
     * and animation duration.
     */
    private int headerHeight;
    private int headerWidth;

    /**下拉刷新接口*/
    private OnScrollRefreshListener onRefreshListener;

    /**可否下拉刷新*/
    private boolean canRefresh = false;

    /**
     * Each constructor ends with init.
     */
    public PullToRefreshScrollableLayout(Context context) {
        super(context);
        init(context);
    }

    /**头部下拉刷新*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Handled in dispatchTouchEvent so the pull is seen even when a child consumes the
        // gesture; the event is always passed on to super afterwards.
        if (canRefresh) {
            if (refreshState == STATE_REFRESHING ){
                return super.dispatchTouchEvent(event);
            }

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts on down only when isScrolledToTop() is true; otherwise a
                    // later move that reaches the top sets the baseline.
                    if (isScrolledToTop()) {//已滚动到顶部
                        touchStarted = true;
                        touchStartY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curY = (int) event.getY();
                    if (isScrolledToTop() && !touchStarted) {
                        touchStarted = true;
                        touchStartY = curY;
                    }
                    if (touchStarted) {
                        if (refreshState == STATE_NORMAL) {
                            //只有下拉时才启动下拉刷新
                            if (curY - touchStartY > 0) {
                                refreshState = STATE_PULL;
                                updateHeader();
                            }
                        } else if (refreshState == STATE_PULL) {
                            // Holds the content at its start while the header stretches.
                            scrollTo(0,0);
                            // The distance is divided by 3: with headerHeight 120, release needs
                            // 360 px, and returning to or above the start point drops back to
                            // normal.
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
                            scrollTo(0,0);
                            // The distance > 0 test sends a finger that moves back above its start
                            // to normal rather than to pull.
                            if ((curY - touchStartY) / 3 < headerHeight && curY - touchStartY > 0) {
                                refreshState = STATE_PULL;
                                updateHeader();
                            } else if (curY - touchStartY <= 0) {
                                refreshState = STATE_NORMAL;
                                updateHeader();
                            }
                        }

                        // Total padding is -headerHeight plus a third of the distance, halved per
                        // side: 180 px with headerHeight 120 gives -30 on each side, showing 60
                        // px.
                        if (refreshState == STATE_PULL) {
                            headerLayout.setPadding(0, ((-1) * headerHeight + (curY - touchStartY) / 3) / 2
                                    , 0, ((-1) * headerHeight + (curY - touchStartY) / 3) / 2
                            );

                        } else if (refreshState == STATE_RELEASE) {
                            headerLayout.setPadding(0, ((curY - touchStartY) / 3 - headerHeight) / 2
                                    , 0, ((curY - touchStartY) / 3 - headerHeight) / 2
                            );
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting during pull closes the header; lifting during release starts
                    // refreshing, which opens it and then calls the listener.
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
                    // Cleared after every gesture, so the next pull needs a new start.
                    touchStarted = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(event);

    }



    //------------------------------------- Setter ---------------------------------------------------


    /**
     * 允许使用下拉刷新功能 默认不使用
     *
     * @param canRefresh
     */
    public void setCanRefresh(boolean canRefresh) {
        // Repeating the current value returns early. Since the default is false, disabling only
        // follows an enable, when headerLayout exists.
        if (this.canRefresh == canRefresh) {
            return;
        }
        this.canRefresh = canRefresh;
        if (this.canRefresh) {
            initHeader();
        } else {
            // The header lives inside the first child, not directly in this layout, so it is
            // removed from there.
            headerLayout.setVisibility(GONE);
            ((ViewGroup)getChildAt(0)).removeView(headerLayout);
        }
    }



    /**
     * Called after the header has animated fully open; answer with refreshComplete.
     */
    public interface OnScrollRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnScrollRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    //------------------------------------- Private Methods ---------------------------------------------------

    /**
     * 初始化头部刷新
     */
    private void initHeader() {
        headerLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_head, null);
        progressBar = (ProgressBar)headerLayout.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView)headerLayout.findViewById(R.id.head_tipsTextView);
        measureView(headerLayout);
        // Measured before insertion. The first child must already exist and be a ViewGroup, since
        // the header goes in at its index 0.
        headerHeight = headerLayout.getMeasuredHeight();
        headerWidth = headerLayout.getMeasuredWidth();
        ((ViewGroup)getChildAt(0)).addView(headerLayout,0);
        // Starting at normal makes updateHeader animate the newly added header shut.
        refreshState = STATE_NORMAL;
        updateHeader();
    }

    /**
     * 下拉刷新视图更新
     */
    private void updateHeader() {
        // Nothing to update before the header exists.
        if (!canRefresh){
            return;
        }
        switch (refreshState) {
            case STATE_NORMAL:
                // Closes the header, then fixes the padding at fully hidden and rewinds the frame
                // animation.
                animateHeader(new Runnable() {
                    @Override
                    public void run() {
                        headerLayout.setPadding(0, (-1) * headerHeight/2, 0, (-1) * headerHeight /2);

                        Drawable background = progressBar.getIndeterminateDrawable();
                        if (background instanceof AnimationDrawable) {
                            final AnimationDrawable animationDrawable = (AnimationDrawable)background;
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }

                    }
                });

                break;
            case STATE_PULL:
                if (progressBar.getIndeterminateDrawable() instanceof AnimationDrawable){
                    ((AnimationDrawable) progressBar.getIndeterminateDrawable()).stop();
                }
                // The frame animation is stopped now, and again on the next pass of the message
                // loop.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar.getIndeterminateDrawable() instanceof AnimationDrawable){
                            ((AnimationDrawable) progressBar.getIndeterminateDrawable()).stop();
                        }
                    }
                }, 0);
                tipsTextView.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                if (progressBar.getIndeterminateDrawable() instanceof AnimationDrawable){
                    ((AnimationDrawable) progressBar.getIndeterminateDrawable()).stop();
                }
                tipsTextView.setText("放开刷新");
                break;
            case STATE_REFRESHING:

                // Opens the header first; the spinner, the text and onRefresh wait for the
                // animation's end.
                animateHeader(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar.getIndeterminateDrawable() instanceof AnimationDrawable){
                            ((AnimationDrawable) progressBar.getIndeterminateDrawable()).start();
                        }
                        tipsTextView.setText("加载中...");
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    }
                });


                break;
        }


    }


    //------------------------------------- Constructors ---------------------------------------------------

    public PullToRefreshScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Only disables overscroll; no scroll listener is registered here.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        // A view inflated without a parent has no layout params, so match-parent width and
        // wrap-content height are assumed; a positive fixed height is then measured exactly.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height = p.height;
        int childHeightSpec;
        if (height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);

    }
    private void animateHeader(final Runnable animationEndRunnable) {
        // This is the current total padding. A positive value means over-pulled; then, or while
        // refreshing, it animates to 0 (full size); e.g. header 120 and height 180 give 60 over 90 ms. Otherwise it
        // animates to -headerHeight (hidden); e.g. height 60 takes 150 ms. headerHeight must be
        // nonzero for the divisions.
        final int currentPadding = headerLayout.getHeight() - headerHeight;
        // For example, refreshing from hidden with headerHeight 120 animates -120 to 0 over 180
        // ms.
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
                // Splits each frame's total into equal halves, so an odd total loses one pixel.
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
                // The follow-up waits for the end, so onRefresh fires only once the header is
                // open.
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
        // Animates the header closed; scrollTo(0,0) then returns the content to its start if
        // asked.
        updateHeader();
        if (scrollToTop){
            scrollTo(0,0);
        }
    }

    /**
     * 启动刷新
     */
    public void startRefresh(){
        // Runs only from normal, and leaves the scroll position as it is.
        if (canRefresh && refreshState == STATE_NORMAL ) {
            // The state is set directly, bypassing updateHeader, so this method animates the
            // padding itself and calls onRefresh at the end.
            refreshState = STATE_REFRESHING;
            if (progressBar.getIndeterminateDrawable() instanceof AnimationDrawable){
                ((AnimationDrawable) progressBar.getIndeterminateDrawable()).start();
            }
            tipsTextView.setText("加载中...");

            ValueAnimator valueAnimator = new ValueAnimator();
            // From hidden with headerHeight 120, -120 goes to 0 over a fixed 300 ms, whatever the
            // distance.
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

}
