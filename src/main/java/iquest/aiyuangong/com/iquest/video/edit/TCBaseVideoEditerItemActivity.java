/*
 * Shares one preview state machine across the editor item screens. onCreate takes the editor from
 * the wrapper singleton and lets the subclass build its views. It then builds the timeline and cut
 * slider, stops any running playback and binds the preview to the subclass's frame. onResume
 * registers for the wrapper's preview callbacks and starts playing, and onPause unregisters and
 * pauses. Timeline seeks move into a preview-at-time state, and slider drags store the new cut
 * range and restart play. The four empty *PlayControl hooks let subclasses mirror each state
 * change in their own controls.
 */
package iquest.aiyuangong.com.iquest.video.edit;

import android.graphics.Point;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.liteav.demo.videoediter.TCVideoEditerWrapper;
import com.tencent.liteav.demo.videoediter.common.widget.videotimeline.RangeSliderViewContainer;
import com.tencent.liteav.demo.videoediter.common.widget.videotimeline.VideoProgressController;
import com.tencent.liteav.demo.videoediter.common.widget.videotimeline.VideoProgressView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;

/**
 * Base of the editor item screens: the editor and video info come from TCVideoEditerWrapper, the
 * preview plays the cut range in the subclass's video view, and a thumbnail timeline with the
 * cut range slider sits under it.
 */
public abstract class TCBaseVideoEditerItemActivity extends BaseActivity implements TCVideoEditerWrapper.TXVideoPreviewListenerWrapper {

    /**
     * STATE_NONE holds until the first play. STATE_PREVIEW_AT_TIME means playback is paused on a
     * frame chosen from the timeline.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_PLAY = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_STOP = 3;
    private static final int STATE_PREVIEW_AT_TIME = 4;

    protected TCVideoEditerWrapper wrapper;
    protected TXVideoEditer mTXVideoEditer;
    protected VideoProgressController mVideoProgressController;
    protected RangeSliderViewContainer mCutterRangeSliderView;

    private int mCurrentState = STATE_NONE;
    /**
     * Time last passed to previewAtTime. playVideo reads it only while in STATE_PREVIEW_AT_TIME,
     * so play continues from that frame.
     */
    private long mPreviewAtTime;

    protected abstract void initView();

    /**
     * Returns the frame the preview renders into. It is called once in onCreate, after initView.
     */
    protected abstract FrameLayout setVideoView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wrapper = TCVideoEditerWrapper.getInstance();
        mTXVideoEditer = wrapper.getEditer();
        // initView sets the content view, which the timeline and the preview are placed in.
        initView();
        initVideoProgressLayout();
        // The editor is shared through the wrapper singleton, so playback started elsewhere could
        // still be running when the preview is rebound.
        mTXVideoEditer.stopPlay();
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = setVideoView();
        param.renderMode = TXVideoEditConstants.PREVIEW_RENDER_MODE_FILL_EDGE;
        mTXVideoEditer.initWithPreview(param);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wrapper.addTXVideoPreviewListenerWrapper(this);
        // With true, NONE or STOP starts the cut range and PAUSE resumes, while a preview that is
        // already playing keeps playing instead of toggling to pause.
        playVideo(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wrapper.removeTXVideoPreviewListenerWrapper(this);
        // Only a playing preview is paused. Since onPause leaves it in STATE_PAUSE, the next
        // onResume resumes it, including a preview the user had paused by hand.
        if (mCurrentState == STATE_PLAY) {
            playVideo(false);
        }
    }

    /**
     * R.id.editer_video_progress_view must exist in the layout set by initView, or findViewById
     * returns null and the cast view is used as null.
     */
    protected void initVideoProgressLayout() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        VideoProgressView progressView = (VideoProgressView) findViewById(R.id.editer_video_progress_view);
        // The screen width in pixels serves as both the strip's view width and the controller's
        // display width.
        progressView.setViewWidth(point.x);
        long duration = wrapper.getTXVideoInfo().duration;
        progressView.setThumbnailData();
        progressView.addAllThumbnail(wrapper.getThumbnailList(0, duration));

        mVideoProgressController = new VideoProgressController(duration);
        mVideoProgressController.setVideoProgressView(progressView);
        mVideoProgressController.setThumbnailPicListDisplayWidth(progressView.getThumbnailCount());
        mVideoProgressController.setVideoProgressDisplayWidth(point.x);
        // Dragging and releasing the timeline both only preview a frame. Neither starts playback.
        mVideoProgressController.setVideoProgressSeekListener(new VideoProgressController.VideoProgressSeekListener() {
            @Override
            public void onVideoProgressSeek(long currentTimeMs) {
                previewAtTime(currentTimeMs);
            }

            @Override
            public void onVideoProgressSeekFinish(long currentTimeMs) {
                previewAtTime(currentTimeMs);
            }
        });

        long start = wrapper.getCutterStartTime();
        mCutterRangeSliderView = new RangeSliderViewContainer(this);
        // The slider takes a start and a length, so the stored end becomes a duration. A cut from
        // 2000 ms to 7000 ms is passed as start 2000 and length 5000, within the full video
        // duration.
        mCutterRangeSliderView.init(mVideoProgressController, start, wrapper.getCutterEndTime() - start, duration);
        mCutterRangeSliderView.setDurationChangeListener(new RangeSliderViewContainer.OnDurationChangeListener() {
            @Override
            public void onDurationChange(long startTimeMs, long endTimeMs) {
                // The range is stored before restartPlay because startPlay reads the cut times
                // back from the wrapper. restartPlay stops first, so playVideo sees STATE_STOP and
                // starts again at the cut start.
                setVideoTime(startTimeMs, endTimeMs);
                restartPlay();
            }
        });
        mVideoProgressController.addRangeSliderView(mCutterRangeSliderView);
    }

    /**
     * Play button: starts the cut range when stopped, from the previewed frame after a preview,
     * pauses while playing (unless isStartPlay) and resumes when paused.
     */
    protected void playVideo(boolean isStartPlay) {
        if (mCurrentState == STATE_NONE || mCurrentState == STATE_STOP) {
            startPlay(wrapper.getCutterStartTime(), wrapper.getCutterEndTime());
        } else if (mCurrentState == STATE_PREVIEW_AT_TIME) {
            // After a timeline seek, play starts at the previewed frame rather than the cut start,
            // and still stops at the cut end.
            startPlay(mPreviewAtTime, wrapper.getCutterEndTime());
        } else if (mCurrentState == STATE_PLAY && !isStartPlay) {
            mTXVideoEditer.pausePlay();
            mCurrentState = STATE_PAUSE;
            pausePlayControl();
        } else if (mCurrentState == STATE_PAUSE) {
            mTXVideoEditer.resumePlay();
            mCurrentState = STATE_PLAY;
            resumePlayControl();
        }
    }

    private void startPlay(long startTime, long endTime) {
        mTXVideoEditer.startPlayFromTime(startTime, endTime);
        mCurrentState = STATE_PLAY;
        startPlayControl(startTime, endTime);
    }

    protected void stopPlay() {
        // NONE and STOP are skipped, so the editor is not stopped again and stopPlayControl fires
        // only on a real change of state.
        if (mCurrentState == STATE_PLAY || mCurrentState == STATE_PAUSE || mCurrentState == STATE_PREVIEW_AT_TIME) {
            mTXVideoEditer.stopPlay();
            mCurrentState = STATE_STOP;
            stopPlayControl();
        }
    }

    protected void restartPlay() {
        stopPlay();
        playVideo(false);
    }

    protected void previewAtTime(long timeMs) {
        // Seeking works from any state, including NONE and STOP. It always ends in
        // STATE_PREVIEW_AT_TIME, so the next playVideo starts at timeMs.
        mTXVideoEditer.pausePlay();
        mTXVideoEditer.previewAtTime(timeMs);
        mPreviewAtTime = timeMs;
        mCurrentState = STATE_PREVIEW_AT_TIME;
        pausePlayControl();
    }

    /**
     * Sets the cut range on the shared wrapper and the editor.
     */
    protected void setVideoTime(long startTime, long endTime) {
        // The wrapper, which playVideo reads, and the editor, which plays the cut, get the same
        // range.
        wrapper.setCutterStartTime(startTime, endTime);
        mTXVideoEditer.setCutFromTime(startTime, endTime);
    }

    @Override
    public void onPreviewProgressWrapper(int timeUs) {
        if (mCurrentState == STATE_PLAY) {
            // Progress arrives in microseconds and the controller takes milliseconds, so 2,500,000
            // becomes 2500. Outside STATE_PLAY the cursor stays where the user seeked.
            mVideoProgressController.setCurrentTimeMs(timeUs / 1000);
        }
    }

    @Override
    public void onPreviewFinishedWrapper() {
        // Preview end always sets STATE_STOP, so the next playVideo starts over from the cut
        // start.
        mCurrentState = STATE_STOP;
        stopPlayControl();
    }

    protected void pausePlayControl() {
    }

    protected void resumePlayControl() {
    }

    /**
     * Subclasses override these no-op hooks to update their play controls. startPlayControl
     * receives the range being played.
     */
    protected void startPlayControl(long startTime, long endTime) {
    }

    protected void stopPlayControl() {
    }
}
