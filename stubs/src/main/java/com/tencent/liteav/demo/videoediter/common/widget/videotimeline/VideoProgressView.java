// Stand-in for VideoProgressView of Tencent's LiteAV demo app (not part of any artifact): the editor's timeline, a
// row of video thumbnails under a fixed centre cursor. Its VideoProgressController places and scrolls the row;
// dragging the row is passed to the controller.
package com.tencent.liteav.demo.videoediter.common.widget.videotimeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoProgressView extends FrameLayout {
    private final FrameLayout mContent;
    private final LinearLayout mStrip;
    private final List<Bitmap> mThumbnails = new ArrayList<>();
    private int mViewWidth;
    private float mLastX;
    VideoProgressController mController;

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new FrameLayout(context);
        mStrip = new LinearLayout(context);
        int rowHeight = VideoProgressController.dp(this, 56);
        mContent.addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight));
        View cursor = new View(context);
        cursor.setBackgroundColor(Color.WHITE);
        addView(cursor, new LayoutParams(VideoProgressController.dp(this, 2), rowHeight, Gravity.CENTER_HORIZONTAL));
    }

    public void setViewWidth(int width) {
        mViewWidth = width;
    }

    public void setThumbnailData() {
        mThumbnails.clear();
        mStrip.removeAllViews();
    }

    public void addAllThumbnail(List<Bitmap> bitmaps) {
        for (Bitmap b : bitmaps) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageBitmap(b);
            mStrip.addView(iv, new LinearLayout.LayoutParams(thumbnailWidth(), LayoutParams.MATCH_PARENT));
        }
        mThumbnails.addAll(bitmaps);
    }

    public int getThumbnailCount() {
        return mThumbnails.size();
    }

    int thumbnailWidth() {
        return VideoProgressController.dp(this, 40);
    }

    void setListWidth(int px) {
        mContent.getLayoutParams().width = px;
        mContent.requestLayout();
    }

    void scrollToPx(float px) {
        mContent.setTranslationX((mViewWidth > 0 ? mViewWidth : getWidth()) / 2f - px);
    }

    void addTimelineView(View v, int width) {
        mContent.addView(v, new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mController == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mController.onDrag(mLastX - ev.getX());
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mController.onDragEnd();
                break;
        }
        return true;
    }
}
