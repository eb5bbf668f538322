/*
 * Runs the video cut screen on top of TCBaseVideoEditerItemActivity and supplies the layout, the
 * frame that holds the preview, and a play button. The button's icon follows the base class's
 * playback callbacks. When the screen opens, the wrapper's cut range is copied into startTime and
 * endTime. 取消 and the back key write that range back through setVideoTime before closing, while 保存
 * closes without restoring, so any range set in the meantime stays. Every exit goes through
 * clickBack, which stops playback and then finishes.
 */
package iquest.aiyuangong.com.iquest.video.edit.cutter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tencent.liteav.demo.videoediter.common.widget.TCChooseView;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.video.edit.TCBaseVideoEditerItemActivity;

/**
 * 视频剪切页面
 */
public class TCCutterActivity extends TCBaseVideoEditerItemActivity implements View.OnClickListener {

    private TCChooseView choose_view;
    private FrameLayout editer_fl_video;
    private ImageButton mIbPlay;
    /**
     * Copy of the cut range taken in initView, used only to undo changes on cancel or back.
     */
    private long startTime;
    private long endTime;

    @Override
    protected void initView() {
        getRouter().setNavBarHidden(true);
        setContentView(R.layout.activity_video_cutter);
        mIbPlay = (ImageButton) findViewById(R.id.editer_ib_play);
        mIbPlay.setOnClickListener(this);
        editer_fl_video = (FrameLayout) findViewById(R.id.editer_fl_video);
        choose_view = (TCChooseView) findViewById(R.id.choose_view);
        startTime = wrapper.getCutterStartTime();
        endTime = wrapper.getCutterEndTime();
        choose_view.setButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the range captured when the screen opened, discarding any change made
                // on this screen.
                setVideoTime(startTime, endTime);
                clickBack();
            }
        });
    }

    @Override
    protected FrameLayout setVideoView() {
        return editer_fl_video;
    }

    protected void clickBack() {
        stopPlay();
        finish();
    }

    @Override
    public void onBackPressed() {
        setVideoTime(startTime, endTime);
        clickBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editer_ib_play:
                playVideo(false);
                break;
        }
    }

    @Override
    public void pausePlayControl() {
        super.pausePlayControl();
        // Pause shows the stop icon, while resume and start show the play icon. The icon follows
        // these callbacks, not the button press itself.
        mIbPlay.setImageResource(R.drawable.sdk_preview_stop_icon);
    }

    @Override
    public void resumePlayControl() {
        super.resumePlayControl();
        mIbPlay.setImageResource(R.drawable.sdk_preview_play_icon);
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
