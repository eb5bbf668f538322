/*
 * Plays a video URL full-screen in a looping TXVodPlayer, with a cover image laid over it until
 * playback reports progress. onCreate reads "url" and "image" from the router params and creates
 * the player through initVodPlayer before anything touches mVodPlayer. It then chooses the render
 * mode and cover scaling from the cover's proportions. Tapping the play layout toggles between
 * pause and resume, and the play icon is shown while paused. onDestroy stops the player and then
 * releases the video view.
 */
package iquest.aiyuangong.com.iquest.ui.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.StatusBarUtil;

public class ImVideoActivity extends BaseActivity implements ITXVodPlayListener {

    TXCloudVideoView videoView;
    ImageView image,img_play;
    RelativeLayout img_play_layout;
    TXVodPlayer mVodPlayer;
    TXVodPlayConfig mVodPlayConfig;
    /**
     * The early return keeps an existing player, so repeated calls do not replace it. A new player
     * caches up to 5 items in the app's video folder, uses hardware decoding, loops, and reports
     * events to this activity's onPlayEvent.
     */
    private void initVodPlayer() {
        if (mVodPlayer != null) {
            return;
        }
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayConfig = new TXVodPlayConfig();
        String sdcardPath = AppConstants.StoragePaths.videoDir;
        mVodPlayConfig.setCacheFolderPath(sdcardPath);
        mVodPlayConfig.setMaxCacheItems(5);
        mVodPlayer.setConfig(mVodPlayConfig);
        mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mVodPlayer.setVodListener(this);
        mVodPlayer.enableHardwareDecode(true);
        mVodPlayer.setLoop(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRouter().setNavBarHidden(true);
        setContentView(R.layout.im_video_activity);
        StatusBarUtil.setTransparentStatusBar(this);
        videoView = findViewById(R.id.video_view);
        image = findViewById(R.id.image);
        img_play = findViewById(R.id.img_play);
        img_play_layout = findViewById(R.id.img_play_layout);
        String url = (String) getRouter().getParams().get("url");
        String imgUrl = (String) getRouter().getParams().get("image");
        initVodPlayer();
        if(!TextUtils.isEmpty(imgUrl)){
            if(imgUrl.startsWith("file://")){
                Uri uri = Uri.parse(imgUrl);
                Bitmap bitmap=BitmapFactory.decodeFile(uri.getPath());
                // Covers at least 0.6 times as wide as they are tall keep ADJUST_RESOLUTION with
                // FIT_CENTER; only narrower ones fill the screen with CENTER_CROP. For example,
                // 720x1280 gives 720 >= 768, which is false, so it fills; 900x1200 gives 900 >=
                // 720, so it fits. A file that fails to decode also gets the fit mode.
                if(bitmap == null || bitmap.getWidth() >= bitmap.getHeight()*0.6f){
                    mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }else{
                    mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                image.setImageURI(uri);
            }else {
                BitmapUtil.displayImage(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Same 0.6 rule on the drawable's minimum size. This callback runs after
                        // the load finishes, so the render mode can change after playback has
                        // started.
                        if(resource.getMinimumWidth() >= resource.getMinimumHeight()*0.6f){
                            mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }else{
                            mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        image.setImageDrawable(resource);
                    }
                }, imgUrl);
            }
        }

        img_play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's own state decides the action, so the icon always ends up showing
                // exactly when playback is paused.
                if(mVodPlayer.isPlaying()){
                    mVodPlayer.pause();
                    img_play.setVisibility(View.VISIBLE);
                }else{
                    mVodPlayer.resume();
                    img_play.setVisibility(View.GONE);
                }
            }
        });
        // The view is attached before startPlay so that the first frames render into videoView.
        mVodPlayer.setPlayerView(videoView);
        mVodPlayer.startPlay(url);
        // Sizes the status bar spacer to the real status bar height, since the status bar was made
        // transparent above.
        findViewById(R.id.status_bar).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(this)));
        findViewById(R.id.actionbar_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVodPlayer.stopPlay(true); // true代表清除最后一帧画面
        // The view is released only after the player has stopped drawing into it.
        videoView.onDestroy();
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
        // The cover stays up until event 2005 arrives with a positive EVT_PLAY_PROGRESS_MS. Once
        // hidden, it is never shown again in this activity, even while paused.
        if(i == 2005 && bundle.getInt("EVT_PLAY_PROGRESS_MS") > 0){
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Network status reports are received but ignored.
     */
    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }
}
