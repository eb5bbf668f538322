// Stand-in for VideoProgressController of Tencent's LiteAV demo app (not part of any artifact): maps the editor's
// timeline (0..duration ms) onto the thumbnail strip of a VideoProgressView. The strip is thumbnail count x
// thumbnail width pixels long (the display width when there are no thumbnails), the time under the centre cursor is
// the current time, and dragging the strip reports seeks. Sliders added here move with the strip.
package com.tencent.liteav.demo.videoediter.common.widget.videotimeline;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VideoProgressController {
    private final long mDurationMs;
    private final List<SliderViewContainer> mSliders = new ArrayList<>();
    private final List<RangeSliderViewContainer> mRanges = new ArrayList<>();
    private VideoProgressView mView;
    private int mDisplayWidth;
    private int mThumbnailCount;
    private long mCurrentTimeMs;
    private VideoProgressSeekListener mListener;

    public VideoProgressController(long durationMs) {
        mDurationMs = Math.max(0, durationMs);
    }

    public void setVideoProgressView(VideoProgressView view) {
        mView = view;
        view.mController = this;
        layout();
    }

    public void setVideoProgressDisplayWidth(int width) {
        mDisplayWidth = width;
        layout();
    }

    public void setThumbnailPicListDisplayWidth(int thumbnailCount) {
        mThumbnailCount = thumbnailCount;
        layout();
    }

    public void setVideoProgressSeekListener(VideoProgressSeekListener listener) {
        mListener = listener;
    }

    public long getCurrentTimeMs() {
        return mCurrentTimeMs;
    }

    public void setCurrentTimeMs(long timeMs) {
        mCurrentTimeMs = clamp(timeMs);
        if (mView != null) {
            mView.scrollToPx(timeToPx(mCurrentTimeMs));
        }
    }

    public void addSliderView(SliderViewContainer slider) {
        mSliders.add(slider);
        mView.addTimelineView(slider, dp(mView, 16));
        slider.attach(this);
    }

    public void addRangeSliderView(RangeSliderViewContainer range) {
        mRanges.add(range);
        mView.addTimelineView(range, 0);
        range.attach(this);
    }

    void onDrag(float dxPx) {
        setCurrentTimeMs(pxToTime(timeToPx(mCurrentTimeMs) + dxPx));
        if (mListener != null) {
            mListener.onVideoProgressSeek(mCurrentTimeMs);
        }
    }

    void onDragEnd() {
        if (mListener != null) {
            mListener.onVideoProgressSeekFinish(mCurrentTimeMs);
        }
    }

    float timeToPx(long timeMs) {
        return mDurationMs == 0 ? 0 : (float) timeMs * listWidth() / mDurationMs;
    }

    long pxToTime(float px) {
        return clamp(Math.round(px * mDurationMs / listWidth()));
    }

    private long clamp(long timeMs) {
        return Math.max(0, Math.min(mDurationMs, timeMs));
    }

    private int listWidth() {
        int w = mThumbnailCount > 0 && mView != null ? mThumbnailCount * mView.thumbnailWidth() : mDisplayWidth;
        return Math.max(w, 1);
    }

    private void layout() {
        if (mView == null) {
            return;
        }
        mView.setListWidth(listWidth());
        mView.scrollToPx(timeToPx(mCurrentTimeMs));
        for (SliderViewContainer s : mSliders) {
            s.place();
        }
        for (RangeSliderViewContainer r : mRanges) {
            r.place();
        }
    }

    static int dp(View v, int dp) {
        return (int) (dp * v.getResources().getDisplayMetrics().density);
    }

    public interface VideoProgressSeekListener {
        void onVideoProgressSeek(long currentTimeMs);

        void onVideoProgressSeekFinish(long currentTimeMs);
    }
}
