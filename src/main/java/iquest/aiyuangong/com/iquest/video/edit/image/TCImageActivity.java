/*
 * Lets the user pick one frame from the clip held by the shared editor wrapper and returns its
 * time to the caller. onCreate reads the "multi_pic" flag, gets the wrapper and its editor, binds
 * the buttons, builds the thumbnail timeline and binds the preview to the frame layout. Dragging
 * the timeline stores the position in selectedTimeMs and pauses the preview on that frame. The
 * confirm button returns that time under "imageMs" with result code 200, while cancel and back
 * finish without setting a result. The preview-progress listener is attached in onResume and
 * removed in onPause, in onDestroy, or at the first progress report of 0.
 */
package iquest.aiyuangong.com.iquest.video.edit.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.demo.videoediter.TCVideoEditerWrapper;
import com.tencent.liteav.demo.videoediter.common.widget.TCChooseView;
import com.tencent.liteav.demo.videoediter.common.widget.videotimeline.VideoProgressController;
import com.tencent.liteav.demo.videoediter.common.widget.videotimeline.VideoProgressView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;

import java.util.List;

/**
 * 图片相关Activity
 */
public class TCImageActivity extends BaseActivity implements TCVideoEditerWrapper.TXVideoPreviewListenerWrapper {
    private static final String TAG = "TCImageActivity";

    /**
     * Singleton from TCVideoEditerWrapper.getInstance(); it supplies the editor, the clip's video
     * info and the thumbnails.
     */
    protected TCVideoEditerWrapper wrapper;
    protected TXVideoEditer mTXVideoEditer;

    private FrameLayout editer_fl_video;

    protected VideoProgressView mVideoProgressView;
    protected VideoProgressController mVideoProgressController;

    protected boolean mIsPicCombine;

    /**
     * Position in ms last reported by the timeline. It starts at 0, so choosing without dragging
     * returns 0 and onResume pauses on frame 0.
     */
    private long selectedTimeMs = 0;

    private TCChooseView choose_view;

    /**
     * Both callbacks store the time and pause on that frame, so the returned value follows the
     * last position reported, both while dragging and on release.
     */
    private VideoProgressController.VideoProgressSeekListener mVideoProgressSeekListener = new VideoProgressController.VideoProgressSeekListener() {
        @Override
        public void onVideoProgressSeek(long currentTimeMs) {
            TXCLog.i(TAG, "onVideoProgressSeek, currentTimeMs = " + currentTimeMs);
            selectedTimeMs = currentTimeMs;
            previewAtTime(currentTimeMs);
        }

        @Override
        public void onVideoProgressSeekFinish(long currentTimeMs) {
            TXCLog.i(TAG, "onVideoProgressSeekFinish, currentTimeMs = " + currentTimeMs);
            selectedTimeMs = currentTimeMs;
            previewAtTime(currentTimeMs);
        }
    };

    /**
     * Passed to setResult only when a frame is chosen; the caller matches on this code.
     */
    public static final int RESULT_CODE_TC_IMAGE = 200;

    /**
     * 启动player
     */
    private void initPlayer() {
        // Stops any playback before the preview is bound to this screen's view.
        mTXVideoEditer.stopPlay();
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = editer_fl_video;
        param.renderMode = TXVideoEditConstants.PREVIEW_RENDER_MODE_FILL_EDGE;
        mTXVideoEditer.initWithPreview(param);
    }

    private void initView() {

        editer_fl_video = (FrameLayout) findViewById(R.id.editer_fl_video);
        choose_view = (TCChooseView) findViewById(R.id.choose_view);
        choose_view.setButton("选取", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Time in ms of the chosen frame, taken from the last seek callback.
                intent.putExtra("imageMs",selectedTimeMs);
                setResult(RESULT_CODE_TC_IMAGE,intent);
                // The result is set before clickBack finishes the activity, so the caller receives
                // it.
                clickBack();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
    }

    protected void clickBack() {
        mTXVideoEditer.stopPlay();
        finish();
    }

    protected void initVideoProgressLayout() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Screen width in pixels; the timeline view and controller are both sized to it.
        int displayWidth = point.x;

        mVideoProgressView = (VideoProgressView) findViewById(R.id.editer_video_progress_view);
        mVideoProgressView.setViewWidth(displayWidth);

        // Thumbnails span the whole clip, from 0 to its duration.
        List<Bitmap> thumbnailList = wrapper.getThumbnailList(0, wrapper.getTXVideoInfo().duration);

        mVideoProgressView.setThumbnailData();
        mVideoProgressView.addAllThumbnail(thumbnailList);

        // The controller is built with the clip duration so that positions on the timeline convert
        // to ms within it.
        mVideoProgressController = new VideoProgressController(wrapper.getTXVideoInfo().duration);
        mVideoProgressController.setVideoProgressView(mVideoProgressView);

        if (mIsPicCombine) {
            mVideoProgressController.setThumbnailPicListDisplayWidth(mVideoProgressView.getThumbnailCount());
        } else {
            mVideoProgressController.setThumbnailPicListDisplayWidth(mVideoProgressView.getThumbnailCount());
        }
        // Seeks on the timeline now reach mVideoProgressSeekListener, which updates
        // selectedTimeMs.
        mVideoProgressController.setVideoProgressSeekListener(mVideoProgressSeekListener);
        mVideoProgressController.setVideoProgressDisplayWidth(displayWidth);
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRouter().setNavBarHidden(true);
        setContentView(R.layout.activity_video_image);

        // Defaults to false when the caller passes no "multi_pic" extra.
        mIsPicCombine = getIntent().getBooleanExtra("multi_pic", false);
        wrapper = TCVideoEditerWrapper.getInstance();
        mTXVideoEditer = wrapper.getEditer();

        // initView must run before initPlayer, because initPlayer binds the preview to
        // editer_fl_video, which initView looks up.
        initView();
        initVideoProgressLayout();
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wrapper.removeTXVideoPreviewListenerWrapper(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing here pairs with the add in onResume, so each resume attaches the listener once.
        wrapper.removeTXVideoPreviewListenerWrapper(this);
    }

    @Override
    public void onPreviewFinishedWrapper() {
    }

    @Override
    public void onPreviewProgressWrapper(int timeUs) {
        // onResume starts playback from 0. On a progress report of 0 the preview pauses on the
        // selected frame and the listener detaches, so later reports do not move it. The screen opens
        // showing frame 0 rather than playing.
        if (timeUs == 0) {
            previewAtTime(selectedTimeMs);
            wrapper.removeTXVideoPreviewListenerWrapper(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wrapper.addTXVideoPreviewListenerWrapper(this);
        // Plays the whole clip from 0. See onPreviewProgressWrapper, which stops it on the selected
        // frame.
        mTXVideoEditer.startPlayFromTime(0, wrapper.getTXVideoInfo().duration);
    }

    /**
     * Pausing first keeps the preview still on the frame at currentTimeMs.
     */
    public void previewAtTime(long currentTimeMs) {
        mTXVideoEditer.pausePlay();
        mTXVideoEditer.previewAtTime(currentTimeMs);
    }
}
