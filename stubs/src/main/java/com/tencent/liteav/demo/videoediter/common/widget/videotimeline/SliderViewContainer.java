// Stand-in for SliderViewContainer of Tencent's LiteAV demo app (not part of any artifact): a marker on the editor's
// timeline at a start time. Dragging it moves the time along the strip; on release the listener gets the new time.
package com.tencent.liteav.demo.videoediter.common.widget.videotimeline;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SliderViewContainer extends FrameLayout {
    private VideoProgressController mController;
    private OnStartTimeChangedListener mListener;
    private long mStartTimeMs;
    private long mDownTimeMs;
    private float mDownX;

    public SliderViewContainer(Context context) {
        super(context);
        setBackgroundColor(0xCCFF5722);
    }

    public void setStartTimeMs(long startTimeMs) {
        mStartTimeMs = startTimeMs;
        place();
    }

    public void setOnStartTimeChangedListener(OnStartTimeChangedListener listener) {
        mListener = listener;
    }

    void attach(VideoProgressController controller) {
        mController = controller;
        place();
    }

    void place() {
        if (mController != null) {
            setTranslationX(mController.timeToPx(mStartTimeMs));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mController == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownTimeMs = mStartTimeMs;
            return true;
        }
        setStartTimeMs(mController.pxToTime(mController.timeToPx(mDownTimeMs) + ev.getRawX() - mDownX));
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onStartTimeMsChanged(mStartTimeMs);
        }
        return true;
    }

    public interface OnStartTimeChangedListener {
        void onStartTimeMsChanged(long startTimeMs);
    }
}
