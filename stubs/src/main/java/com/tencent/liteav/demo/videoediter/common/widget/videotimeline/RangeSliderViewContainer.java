// Stand-in for RangeSliderViewContainer of Tencent's LiteAV demo app (not part of any artifact): the cut range on the
// editor's timeline, a band with a handle at each end. Dragging a handle moves that end (start <= end, length at most
// the max duration); on release the listener gets the range. After setEditComplete the band stays and can't be moved.
package com.tencent.liteav.demo.videoediter.common.widget.videotimeline;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class RangeSliderViewContainer extends FrameLayout {
    private final View mLeft;
    private final View mRight;
    private VideoProgressController mController;
    private OnDurationChangeListener mListener;
    private long mStartMs;
    private long mEndMs;
    private long mMaxDurationMs;
    private long mDownStartMs;
    private long mDownEndMs;
    private float mDownX;
    private boolean mEditComplete;

    public RangeSliderViewContainer(Context context) {
        super(context);
        setBackgroundColor(0x33FFFFFF);
        mLeft = handle(Gravity.LEFT);
        mRight = handle(Gravity.RIGHT);
    }

    public void init(VideoProgressController controller, long startTimeMs, long durationMs, long maxDurationMs) {
        mController = controller;
        mStartMs = startTimeMs;
        mEndMs = startTimeMs + durationMs;
        mMaxDurationMs = maxDurationMs;
        place();
    }

    public void setDurationChangeListener(OnDurationChangeListener listener) {
        mListener = listener;
    }

    public void setEditComplete() {
        mEditComplete = true;
        mLeft.setVisibility(GONE);
        mRight.setVisibility(GONE);
    }

    void attach(VideoProgressController controller) {
        mController = controller;
        place();
    }

    void place() {
        if (mController == null || getLayoutParams() == null) {
            return;
        }
        float left = mController.timeToPx(mStartMs);
        setTranslationX(left);
        getLayoutParams().width = Math.max(1, Math.round(mController.timeToPx(mEndMs) - left));
        requestLayout();
    }

    private View handle(int gravity) {
        View v = new View(getContext());
        v.setBackgroundColor(0xFFFFC107);
        addView(v, new LayoutParams(VideoProgressController.dp(this, 12), LayoutParams.MATCH_PARENT, gravity));
        v.setOnTouchListener(this::drag);
        return v;
    }

    private boolean drag(View handle, MotionEvent ev) {
        if (mEditComplete || mController == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownStartMs = mStartMs;
            mDownEndMs = mEndMs;
            return true;
        }
        float dx = ev.getRawX() - mDownX;
        if (handle == mLeft) {
            long t = mController.pxToTime(mController.timeToPx(mDownStartMs) + dx);
            mStartMs = Math.max(Math.min(t, mEndMs), mEndMs - mMaxDurationMs);
        } else {
            long t = mController.pxToTime(mController.timeToPx(mDownEndMs) + dx);
            mEndMs = Math.min(Math.max(t, mStartMs), mStartMs + mMaxDurationMs);
        }
        place();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onDurationChange(mStartMs, mEndMs);
        }
        return true;
    }

    public interface OnDurationChangeListener {
        void onDurationChange(long startTimeMs, long endTimeMs);
    }
}
