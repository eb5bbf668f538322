/*
 * onCreate loads the video into a new TXVideoEditer, resets the shared TCVideoEditerWrapper and
 * fills it with the video info, the full cut range and thumbnails; the cut, time and cover screens
 * read and change that wrapper. onResume rebinds the preview and plays the current cut range, and
 * onPause stops it. Pressing 完成 runs generateVideo, whose completion callback saves a cover frame
 * and calls publish; 取消 goes back.
 */
package iquest.aiyuangong.com.iquest.video.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.demo.videoediter.TCVideoEditerWrapper;
import com.tencent.liteav.demo.videoediter.common.widget.TCChooseView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.weexbox.core.event.Event;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.module.VideoRecordDao;
import iquest.aiyuangong.com.iquest.utils.FileUtils2;
import iquest.aiyuangong.com.iquest.video.edit.c.FilterFragment;
import iquest.aiyuangong.com.iquest.video.edit.cutter.CutterFragment;
import iquest.aiyuangong.com.iquest.video.edit.cutter.TCCutterActivity;
import iquest.aiyuangong.com.iquest.video.edit.d.MusicFragment;
import iquest.aiyuangong.com.iquest.video.edit.image.TCImageActivity;
import iquest.aiyuangong.com.iquest.video.edit.time.TCTimeActivity;
import iquest.aiyuangong.com.iquest.video.edit.time.TimeFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Editor hub for a recorded video (path in KEY_VIDEO_EDITER_PATH, the recorder's router with
 * "type", "params" and "tags" in the WeexBoxRouter extra). It prepares the shared editor, opens
 * the cut/time/cover screens and the filter/music panels, and on "完成" generates the video and
 * hands it on by type: null emits "create_task_video", "server" opens task/setServer.js and
 * "video" stores an upload record for HomeContainerFragment like publish_video_show.
 */
public class TCVideoEditerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra carrying the source video path; if the editer cannot load it, the activity closes in
     * onCreate.
     */
    public static final String KEY_VIDEO_EDITER_PATH = "key_video_editer_path";
    /**
     * Request code for the cover picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_IMAGE = 160;
    /**
     * Number of 100 by 100 thumbnails requested from the editer for the shared wrapper.
     */
    private static final int THUMBNAIL_COUNT = 10;
    /**
     * Quality level handed to generateVideo for the output file.
     */
    private static final int VIDEO_COMPRESSED_720P = 3;

    /**
     * Shared with the cut, time and cover screens, which read the thumbnails and video info and
     * set the cut range through it.
     */
    private TCVideoEditerWrapper wrapper;
    private TXVideoEditer mTXVideoEditer;
    private FrameLayout editer_fl_video;
    private String mVideoPath;
    /**
     * Cover time in milliseconds on the source video; stays 0, the start, until the cover screen
     * returns a time.
     */
    private long mCoverTimeMs;

    /**
     * Created once per activity and reused by showFragment.
     */
    private final CutterFragment mCutterFragment = new CutterFragment();
    private final TimeFragment mTimeFragment = new TimeFragment();
    private final FilterFragment mFilterFragment = new FilterFragment();
    private final MusicFragment mMusicFragment = new MusicFragment();
    /**
     * Panel currently shown in the container, null when none is.
     */
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRouter().setNavBarHidden(true);
        mVideoPath = getIntent().getStringExtra(KEY_VIDEO_EDITER_PATH);
        TXVideoEditer editer = new TXVideoEditer(this);
        // A nonzero result means the file cannot be edited; returning here leaves the wrapper
        // untouched and the layout unset.
        if (editer.setVideoPath(mVideoPath) != 0) {
            ToastUtils.showLong(this, "视频预处理失败, 不支持的视频格式");
            finish();
            return;
        }
        wrapper = TCVideoEditerWrapper.getInstance();
        // Clears the previous session's thumbnails and settings before this video's editer is
        // stored.
        wrapper.clear();
        wrapper.setEditer(editer);
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(mVideoPath);
        wrapper.setTXVideoInfo(info);
        // The cut range starts as the whole video, from 0 to its duration in milliseconds.
        wrapper.setCutterStartTime(0, info.duration);
        mTXVideoEditer = editer;
        // Thumbnails arrive one by one through the listener and are collected in the wrapper for
        // the item screens.
        mTXVideoEditer.getThumbnail(THUMBNAIL_COUNT, 100, 100, false, new TXVideoEditer.TXThumbnailListener() {
            @Override
            public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
                wrapper.addThumbnailBitmap(timeMs, bitmap);
            }
        });

        setContentView(R.layout.activity_video_editer);
        editer_fl_video = (FrameLayout) findViewById(R.id.editer_fl_video);
        findViewById(R.id.editer_tv_cut).setOnClickListener(this);
        findViewById(R.id.editer_tv_time).setOnClickListener(this);
        findViewById(R.id.editer_tv_cover).setOnClickListener(this);
        findViewById(R.id.editer_tv_filter).setOnClickListener(this);
        findViewById(R.id.editer_tv_music).setOnClickListener(this);
        ((TCChooseView) findViewById(R.id.choose_view)).setButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateVideo();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both panels close through showFragment(null), which hides them and clears
        // mCurrentFragment.
        mFilterFragment.setCloseListener(new FilterFragment.FilterCloseListener() {
            @Override
            public void close() {
                showFragment(null);
            }
        });
        mMusicFragment.setCloseListener(new MusicFragment.MusicCloseListener() {
            @Override
            public void close() {
                showFragment(null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The item screens bind the shared editor to their own views, so it is bound back here.
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = editer_fl_video;
        param.renderMode = TXVideoEditConstants.PREVIEW_RENDER_MODE_FILL_EDGE;
        mTXVideoEditer.initWithPreview(param);
        // Playback covers only the current cut range, so a change made on the cut screen shows as
        // soon as this screen resumes.
        mTXVideoEditer.startPlayFromTime(wrapper.getCutterStartTime(), wrapper.getCutterEndTime());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview whenever another screen comes to the front, including the cut, time
        // and cover screens.
        stopPlay();
    }

    public void stopPlay() {
        mTXVideoEditer.stopPlay();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editer_tv_cut) {
            // The cut and time buttons both mark their panel as current and start their own
            // screen.
            showFragment(mCutterFragment);
            startActivity(new Intent(this, TCCutterActivity.class));
        } else if (id == R.id.editer_tv_time) {
            showFragment(mTimeFragment);
            startActivity(new Intent(this, TCTimeActivity.class));
        } else if (id == R.id.editer_tv_cover) {
            // A single recorded video, not a picture combination.
            startActivityForResult(new Intent(this, TCImageActivity.class).putExtra("multi_pic", false), REQUEST_CODE_IMAGE);
        } else if (id == R.id.editer_tv_filter) {
            showFragment(mFilterFragment);
        } else if (id == R.id.editer_tv_music) {
            showFragment(mMusicFragment);
        }
    }

    /**
     * Shows one panel in the container (null hides them); the filter and music panels keep their
     * state while hidden.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            // Example: with filter shown, tapping music hides filter and adds music; closing music
            // then hides it and leaves no panel.
            transaction.hide(mCurrentFragment);
        }
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.editer_fl_container, fragment);
            }
        }
        // commitAllowingStateLoss avoids an IllegalStateException if a click lands after the
        // activity state was saved.
        transaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as backing out of the cover screen, keep the earlier cover time.
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == TCImageActivity.RESULT_CODE_TC_IMAGE && data != null) {
            mCoverTimeMs = data.getLongExtra("imageMs", 0);
        }
    }

    private void generateVideo() {
        // The preview is stopped before the editer starts writing the output.
        stopPlay();
        // Timestamped name, so successive outputs in videoDir do not overwrite each other.
        final String outputPath = AppConstants.StoragePaths.videoDir + "/iquest_" + System.currentTimeMillis() + ".mp4";
        mTXVideoEditer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float progress) {
                // Progress runs from 0 to 1 and is shown as a percentage, e.g. 0.42 shows 42.
                getLoadDialogHelper().showProgressWithText(TCVideoEditerActivity.this, "视频生成中", (int) (progress * 100));
            }

            @Override
            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                getLoadDialogHelper().clear();
                // On failure the screen stays open, so the user can press 完成 again.
                if (result.retCode != 0) {
                    ToastUtils.showLong(TCVideoEditerActivity.this, "视频生成失败");
                    return;
                }
                // The cover is saved only after a successful generation, and publish receives ""
                // when no frame was read.
                publish(outputPath, saveCover());
            }
        });
        mTXVideoEditer.generateVideo(VIDEO_COMPRESSED_720P, outputPath);
    }

    /**
     * The frame at the picked cover time (on the recorded video's timeline) as a JPEG in imageDir;
     * "" when no frame can be read.
     */
    private String saveCover() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mVideoPath);
            // The retriever takes microseconds: a cover at 2500 ms asks for 2,500,000 µs, and
            // OPTION_CLOSEST_SYNC returns the nearest sync frame.
            Bitmap frame = retriever.getFrameAtTime(mCoverTimeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            retriever.release();
            if (frame != null) {
                String path = AppConstants.StoragePaths.imageDir + "/iquest" + System.currentTimeMillis() + ".jpg";
                // Same timestamped naming as the video, under imageDir.
                FileUtils2.saveJpeg(frame, path);
                return path;
            }
        } catch (Exception ignored) {
        }
        // Any exception while reading or saving the frame also yields "".
        return "";
    }

    private void publish(String videoPath, String coverPath) {
        Map<String, Object> params = getRouter().getParams();
        Object type = params.get("type");
        // A null or unknown type takes the create_task_video branch below.
        if ("video".equals(type)) {
            // Same as the publish_video_show route: HomeContainerFragment uploads the record.
            TXVideoEditConstants.TXVideoInfo info = wrapper.getTXVideoInfo();
            JSONObject record = new JSONObject();
            record.put("video_url", videoPath);
            record.put("video_cover", coverPath);
            // Width and height come from the source video's info read in onCreate, not from the
            // generated file.
            record.put("video_width", info.width);
            record.put("video_height", info.height);
            record.put("tag_list", params.get("tags"));
            // Switches to the main tab at index 0 before storing the record and emitting
            // upload_video.
            JumpActivityModule.switchMainTab(0);
            VideoRecordDao.saveVideoRecord("", record.toJSONString(), 1);
            Event.Companion.emit("upload_video", null);
            return;
        }
        Map<String, Object> result = new HashMap<>();
        if (params.get("params") instanceof Map) {
            // The recorder's own params are copied first, so videoPath and videoCover override any
            // same-named keys; e.g. {a:1} becomes {a:1, videoPath, videoCover}.
            result.putAll((Map<String, Object>) params.get("params"));
        }
        result.put("videoPath", videoPath);
        result.put("videoCover", coverPath);
        if ("server".equals(type)) {
            RouteNavigator.openWeexPageWithoutNavBar("task/setServer.js", result);
        } else {
            Event.Companion.emit("create_task_video", result);
        }
        // Both non-video branches close the editor after handing the result on.
        finish();
    }
}
