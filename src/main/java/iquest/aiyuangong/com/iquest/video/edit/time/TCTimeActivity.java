/*
 * Applies one time effect at a time to the shared editor's clip: speed segments, a repeated
 * segment or reverse playback, on top of the playback and timeline of the base editor activity.
 * Each effect button first clears all three effects through cancelSetEffect and then installs its
 * own. Speed and repeat each create a slider on the timeline on first use, and dragging it
 * reapplies the effect at the new start time. mCurrentEffect records the active effect. Any click
 * other than play or a repeated reverse tap sets noChange to false; cancel and back then clear the
 * effects before finishing, while save finishes with them still applied.
 */
package iquest.aiyuangong.com.iquest.video.edit.time;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.liteav.demo.videoediter.TCVideoEditerWrapper;
import com.tencent.liteav.demo.videoediter.common.widget.TCChooseView;
import com.tencent.liteav.demo.videoediter.common.widget.videotimeline.SliderViewContainer;
import com.tencent.ugc.TXVideoEditConstants;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.video.edit.TCBaseVideoEditerItemActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 变速/倒放/重复相关
 */
public class TCTimeActivity extends TCBaseVideoEditerItemActivity implements View.OnClickListener {
    /**
     * Effect tabs; their selected state shows which effect is active.
     */
    private TextView mTvCancel;
    private TextView mTvSpeed;
    private TextView mTvRepeat;
    private TextView mTvReverse;
    private ImageButton mIbPlay;

    /**
     * Null until the matching effect is first chosen, then reused and only shown or hidden.
     */
    private SliderViewContainer mSpeedSlider;
    private SliderViewContainer mRepeatSlider;

    /**
     * The slider listeners compare against this and clear the other effects before reapplying
     * their own.
     */
    private int mCurrentEffect = NONE_EFFECT;

    private static final int NONE_EFFECT = -1;
    private static final int SPEED_EFFECT = 1;
    private static final int REPEAT_EFFECT = 2;
    private static final int REVERSE_EFFECT = 3;

    /**
     * Length in ms of the repeated segment and the unit for the speed segments: a start of 2000
     * gives a repeat of 2000–3000.
     */
    public static final long DEAULT_DURATION_MS = 1000;

    private FrameLayout editer_fl_video;
    private TCChooseView choose_view;
    /**
     * Stays true until a tab is clicked; cancel and back only clear effects once it is false.
     */
    private boolean noChange = true;

    /**
     * 取消重复播放
     * <p>
     * 取消重复播放效果
     */
    private void cancelRepeatEffect() {
        mCurrentEffect = NONE_EFFECT;
        mTXVideoEditer.setRepeatPlay(null);
    }

    /**
     * 取消倒放
     * <p>
     * 取消倒放效果
     */
    private void cancelReverseEffect() {
        mCurrentEffect = NONE_EFFECT;
        mTXVideoEditer.setReverse(false);
        // The reverse flag is kept both in the editor and in the wrapper singleton, so both are
        // reset together.
        TCVideoEditerWrapper.getInstance().setReverse(false);
    }

    /**
     * 清除设置的效果
     * 点击“设置不同的效果”的时候
     */
    private void cancelSetEffect() {
        // Each cancel resets mCurrentEffect to NONE_EFFECT, so callers set it again after calling
        // this.
        cancelSpeedEffect();
        cancelRepeatEffect();
        cancelReverseEffect();
    }

    /**
     * 取消变速
     * <p>
     * 取消变速效果
     */
    private void cancelSpeedEffect() {
        mCurrentEffect = NONE_EFFECT;
        mTXVideoEditer.setSpeedList(null);
    }

    /**
     * 初始化滑动布局
     */
    private void initSpeedLayout() {
        // First use: the slider is created at the timeline's current position and the speed list
        // is applied there.
        if (null == mSpeedSlider) {
            long startTimeMs = mVideoProgressController.getCurrentTimeMs();
            setSpeed(startTimeMs);
            previewAtTime(startTimeMs);
            mCurrentEffect = SPEED_EFFECT;
            mVideoProgressController.setCurrentTimeMs(startTimeMs);

            mSpeedSlider = new SliderViewContainer(this);
            mSpeedSlider.setStartTimeMs(startTimeMs);
            mSpeedSlider.setOnStartTimeChangedListener(new SliderViewContainer.OnStartTimeChangedListener() {
                @Override
                public void onStartTimeMsChanged(long startTimeMs) {
                    // If another effect is current, everything is cleared first so that only speed
                    // stays applied.
                    if (mCurrentEffect != SPEED_EFFECT) {
                        cancelSetEffect();
                    }
                    mCurrentEffect = SPEED_EFFECT;
                    setSpeed(startTimeMs);
                    previewAtTime(startTimeMs);
                    mVideoProgressController.setCurrentTimeMs(startTimeMs);
                }
            });

            // The controller draws the slider on the timeline.
            mVideoProgressController.addSliderView(mSpeedSlider);
        } else {
            // Later uses: the existing slider is moved to the current position and the speed list
            // is applied again there.
            long startTimeMs = mVideoProgressController.getCurrentTimeMs();
            setSpeed(startTimeMs);
            mCurrentEffect = SPEED_EFFECT;

            previewAtTime(startTimeMs);
            mSpeedSlider.setStartTimeMs(startTimeMs);
            mVideoProgressController.setCurrentTimeMs(startTimeMs);
        }
    }

    /**
     * 设置重复滑块的显示
     */
    private void setRepeatSliderView() {
        // Same pattern as initSpeedLayout: created on first use, moved to the current position
        // afterwards.
        if (null == mRepeatSlider) {
            long startTimeMs = mVideoProgressController.getCurrentTimeMs();
            List<TXVideoEditConstants.TXRepeat> repeatTimeList = new ArrayList<>();

            TXVideoEditConstants.TXRepeat repeat = new TXVideoEditConstants.TXRepeat();
            repeat.startTime = startTimeMs;
            // With a start of 2000 the segment is 2000–3000 ms and is played 3 times.
            repeat.endTime = startTimeMs + DEAULT_DURATION_MS;
            repeat.repeatTimes = 3;

            repeatTimeList.add(repeat);
            mTXVideoEditer.setRepeatPlay(repeatTimeList);
            previewAtTime(startTimeMs);
            mRepeatSlider = new SliderViewContainer(this);
            mRepeatSlider.setStartTimeMs(startTimeMs);
            mRepeatSlider.setOnStartTimeChangedListener(new SliderViewContainer.OnStartTimeChangedListener() {
                @Override
                public void onStartTimeMsChanged(long startTimeMs) {
                    // Clears speed and reverse, so that only the repeat stays applied.
                    if (mCurrentEffect != REPEAT_EFFECT) {
                        cancelSetEffect();
                    }
                    mCurrentEffect = REPEAT_EFFECT;

                    List<TXVideoEditConstants.TXRepeat> repeatTimeList = new ArrayList<>();
                    TXVideoEditConstants.TXRepeat repeat = new TXVideoEditConstants.TXRepeat();
                    repeat.startTime = startTimeMs;
                    repeat.endTime = startTimeMs + DEAULT_DURATION_MS;
                    repeat.repeatTimes = 3;
                    repeatTimeList.add(repeat);
                    mTXVideoEditer.setRepeatPlay(repeatTimeList);
                    previewAtTime(startTimeMs);
                    mVideoProgressController.setCurrentTimeMs(startTimeMs);
                }
            });
            mVideoProgressController.addSliderView(mRepeatSlider);
            // Hidden when created; showRepeatLayout makes it visible right after this returns.
            mRepeatSlider.setVisibility(View.GONE);
        } else {
            long startTimeMs = mVideoProgressController.getCurrentTimeMs();
            List<TXVideoEditConstants.TXRepeat> repeatTimeList = new ArrayList<>();
            TXVideoEditConstants.TXRepeat repeat = new TXVideoEditConstants.TXRepeat();
            repeat.startTime = startTimeMs;
            repeat.endTime = startTimeMs + DEAULT_DURATION_MS;
            repeat.repeatTimes = 3;
            repeatTimeList.add(repeat);
            mTXVideoEditer.setRepeatPlay(repeatTimeList);
            previewAtTime(startTimeMs);
            mRepeatSlider.setStartTimeMs(startTimeMs);
        }
    }

    /**
     * Builds three back-to-back segments from startTimeMs. With 2000: 2000–2500 at
     * SPEED_LEVEL_SLOW, 2500–3000 at level 0, and 3000–3500 at SPEED_LEVEL_SLOW.
     * DEAULT_DURATION_MS / 2 is 500.
     */
    private void setSpeed(long startTimeMs) {
        List<TXVideoEditConstants.TXSpeed> speedList = new ArrayList<>();

        TXVideoEditConstants.TXSpeed txSpeed = new TXVideoEditConstants.TXSpeed();
        txSpeed.startTime = startTimeMs;
        txSpeed.endTime = startTimeMs + DEAULT_DURATION_MS / 2;
        txSpeed.speedLevel = TXVideoEditConstants.SPEED_LEVEL_SLOW;
        speedList.add(txSpeed);

        TXVideoEditConstants.TXSpeed txSpeed2 = new TXVideoEditConstants.TXSpeed();
        txSpeed2.startTime = startTimeMs + DEAULT_DURATION_MS / 2;
        txSpeed2.endTime = startTimeMs + DEAULT_DURATION_MS;
        txSpeed2.speedLevel = 0;
        speedList.add(txSpeed2);

        TXVideoEditConstants.TXSpeed txSpeed3 = new TXVideoEditConstants.TXSpeed();
        txSpeed3.startTime = startTimeMs + DEAULT_DURATION_MS;
        // The end is a fixed 1500 rather than a multiple of DEAULT_DURATION_MS, which makes the
        // last segment 500 ms.
        txSpeed3.endTime = startTimeMs + 1500;
        txSpeed3.speedLevel = TXVideoEditConstants.SPEED_LEVEL_SLOW;
        speedList.add(txSpeed3);

        // Replaces any speed list set before.
        mTXVideoEditer.setSpeedList(speedList);

    }

    /**
     * Selects only the cancel tab and hides whichever sliders exist.
     */
    private void showNoneLayout() {
        mTvCancel.setSelected(true);
        mTvSpeed.setSelected(false);
        mTvRepeat.setSelected(false);
        mTvReverse.setSelected(false);
        if (null != mRepeatSlider) {
            mRepeatSlider.setVisibility(View.GONE);
        }
        if (null != mSpeedSlider) {
            mSpeedSlider.setVisibility(View.GONE);
        }
    }

    private void showRepeatLayout() {
        // Runs first so that mRepeatSlider is non-null when its visibility is read below.
        setRepeatSliderView();
        mTvCancel.setSelected(false);
        mTvSpeed.setSelected(false);
        mTvRepeat.setSelected(true);
        mTvReverse.setSelected(false);

        if (null != mSpeedSlider && mSpeedSlider.getVisibility() == View.VISIBLE) {
            mSpeedSlider.setVisibility(View.GONE);
        }
        if (mRepeatSlider.getVisibility() == View.GONE) {
            mRepeatSlider.setVisibility(View.VISIBLE);
        }

        // Set again here because the cancelSetEffect call in onClick reset it to NONE_EFFECT.
        mCurrentEffect = REPEAT_EFFECT;
    }

    /**
     * Reverse has no slider, so both sliders are hidden.
     */
    private void showReverseLayout() {
        mTvSpeed.setSelected(false);
        mTvCancel.setSelected(false);
        mTvRepeat.setSelected(false);
        mTvReverse.setSelected(true);
        if (null != mRepeatSlider) {
            mRepeatSlider.setVisibility(View.GONE);
        }
        if (null != mSpeedSlider) {
            mSpeedSlider.setVisibility(View.GONE);
        }
    }

    private void showSpeedLayout() {
        // Guarantees mSpeedSlider is non-null before its visibility is checked.
        initSpeedLayout();
        mTvSpeed.setSelected(true);
        mTvRepeat.setSelected(false);
        mTvCancel.setSelected(false);
        mTvReverse.setSelected(false);
        if (null != mRepeatSlider) {
            mRepeatSlider.setVisibility(View.GONE);
        }
        if (mSpeedSlider.getVisibility() == View.GONE) {
            mSpeedSlider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the effects in the editor as they are; cancel and back clear them before calling
     * this.
     */
    protected void clickBack() {
        stopPlay();
        finish();
    }

    @Override
    protected void initVideoProgressLayout() {
        super.initVideoProgressLayout();
        // Runs the base timeline setup first, then calls setEditComplete on the base class's
        // cutter range slider.
        mCutterRangeSliderView.setEditComplete();
    }

    @Override
    protected void initView() {
        getRouter().setNavBarHidden(true);
        // The content view is set here, so the views looked up below come from
        // activity_video_time.
        setContentView(R.layout.activity_video_time);
        mIbPlay = (ImageButton) findViewById(R.id.editer_ib_play);
        mIbPlay.setOnClickListener(this);

        editer_fl_video = (FrameLayout) findViewById(R.id.editer_fl_video);
        choose_view = (TCChooseView) findViewById(R.id.choose_view);
        choose_view.setButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Effects are cleared only if a tab was clicked; otherwise nothing in the editor
                // was touched.
                if (!noChange) {
                    cancelSetEffect();
                }
                clickBack();
            }
        });


        mTvCancel = (TextView) findViewById(R.id.time_tv_cancel);
        mTvCancel.setOnClickListener(this);

        mTvSpeed = (TextView) findViewById(R.id.time_tv_speed);
        mTvSpeed.setOnClickListener(this);
        mTvRepeat = (TextView) findViewById(R.id.time_tv_repeat);
        mTvRepeat.setOnClickListener(this);
        mTvReverse = (TextView) findViewById(R.id.time_tv_reverse);
        mTvReverse.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        if (!noChange) {
            cancelSetEffect();
        }
        clickBack();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.editer_ib_play) {
            // Returns before noChange is cleared, so playing alone does not count as a change.
            playVideo(false);
            return;
        } else if (viewId == R.id.time_tv_cancel) {
            // Clears all effects, selects no tab and restarts playback.
            cancelSetEffect();
            showNoneLayout();
            restartPlay();
        } else if (viewId == R.id.time_tv_speed) {
            cancelSetEffect();
            showSpeedLayout();
        } else if (viewId == R.id.time_tv_reverse) {
            // A second reverse tap does nothing, so effects are not cleared, playback is not
            // restarted and noChange is unchanged.
            if (mCurrentEffect == REVERSE_EFFECT) {
                return;
            }
            cancelSetEffect();
            showReverseLayout();
            // The editor and the wrapper flag are both set before restartPlay.
            mTXVideoEditer.setReverse(true);

            mCurrentEffect = REVERSE_EFFECT;
            TCVideoEditerWrapper.getInstance().setReverse(true);
            restartPlay();
        } else if (viewId == R.id.time_tv_repeat) {
            cancelSetEffect();
            showRepeatLayout();
        }
        noChange = false;
    }

    @Override
    public void pausePlayControl() {
        super.pausePlayControl();
        // The base pause logic runs first; this override only swaps the play button icon, as do
        // the other three playback hooks.
        mIbPlay.setImageResource(R.drawable.sdk_preview_stop_icon);
    }

    @Override
    public void resumePlayControl() {
        super.resumePlayControl();
        mIbPlay.setImageResource(R.drawable.sdk_preview_play_icon);
    }

    @Override
    protected FrameLayout setVideoView() {
        // Returns the frame found in initView, so it is null if called before initView.
        return editer_fl_video;
    }

    @Override
    public void startPlayControl(long startTime, long endTime) {
        super.startPlayControl(startTime, endTime);
        mIbPlay.setImageResource(R.drawable.sdk_preview_play_icon);
    }

    @Override
    public void stopPlayControl() {
        super.stopPlayControl();
        mIbPlay.setImageResource(R.drawable.sdk_preview_stop_icon);
    }
}
