package iquest.aiyuangong.com.iquest.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.common.util.NetworkHelper;
import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.common.widget.measure.AspectRatioRelativeLayout;
import iquest.aiyuangong.com.iquest.HostConfig;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Module:   MySuperPlayerView
 * <p>
 * 基于腾讯云 SuperPlayer 的自定义视图（视频封面图样式）
 *
 * Function: 将封面图与播放器放在一块儿
 * 1. 未开始播放时显示封面图，点击封面后隐藏封面并显示加载动画
 * 2. 非 wifi 网络下播放前会提示消耗流量
 * 3. 真正的播放交给 OnItemClickListener 处理
 */

public class MySuperPlayerView extends RelativeLayout implements View.OnClickListener, SuperPlayerView.PlayerStateCallback {
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private LottieAnimationView animationView;
    private AspectRatioRelativeLayout aspectLayout;
    private SuperPlayerGlobalConfig playerConfig;
    private OnItemClickListener itemClickListener;
    private String title = "";
    private String videoUrl = "";
    private String coverUrl = "";

    public MySuperPlayerView(Context context) {
        super(context);
        initView();
    }

    public MySuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MySuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_my_superplayer, this);
        coverLayout = (RelativeLayout) findViewById(R.id.image_cover_layout);
        coverImage = (ImageView) findViewById(R.id.image_cover);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        aspectLayout = (AspectRatioRelativeLayout) findViewById(R.id.superVodPlayerView_layout);
        coverLayout.setOnClickListener(this);
        playerConfig = new SuperPlayerGlobalConfig();
    }

    public void updateRenderMode(int videoWidth, int videoHeight, int screenWidth, int screenHeight) {
        // Non-positive sizes fall back to 3 by 4, which also keeps the next line from dividing by
        // zero.
        if (screenWidth <= 0 || screenHeight <= 0) {
            screenWidth = 3;
            screenHeight = 4;
        }
        // Multiplies before dividing, so the 3 by 4 fallback gives 960 for a 720 wide video.
        int newHeight = screenHeight * videoWidth / screenWidth;
        if (newHeight > videoHeight) {
            // 如果宽固定，推算出来的高大于实际高度，就将宽填充满，video 就可以全部显示出来
            playerConfig.renderMode = 1;
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            playerConfig.renderMode = 0;
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void setAspectRatio(int videoWidth, int videoHeight, int screenWidth, int screenHeight) {
        // Same fallback and computation as updateRenderMode.
        if (screenWidth <= 0 || screenHeight <= 0) {
            screenWidth = 3;
            screenHeight = 4;
        }
        int newHeight = screenHeight * videoWidth / screenWidth;
        if (newHeight > videoHeight) {
            // 如果宽固定，推算出来的高大于实际高度，就将宽填充满，video 就可以全部显示出来
            aspectLayout.setRatio(videoWidth, videoHeight);
            playerConfig.renderMode = 1;
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        } else {
            aspectLayout.setRatio(screenWidth, screenHeight);
            playerConfig.renderMode = 0;
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void setVideoHeight(int videoWidth, int videoHeight) {
        // Null until layout params are set, for example by adding the view to a parent; call this
        // only after that.
        ViewGroup.LayoutParams params = getLayoutParams();
        // Sizes wider than tall scale the height, so 1280x720 with screenSize[0] of 1080 gives
        // 607. All others get a fixed 250dp.
        if (videoWidth * 1 > videoHeight) {
            // 如果宽固定，推算出来的高大于实际高度，就将宽填充满，video 就可以全部显示出来
            params.height = videoHeight * ScreenUtil.screenSize[0] / videoWidth;
            playerConfig.renderMode = 1;
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        } else {
            params.height = DensityUtil.dpToPx(getContext(), 250.0F);
            playerConfig.renderMode = 0;
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        setLayoutParams(params);
    }

    /**
     * 设置视频信息并显示封面
     *
     * @param videoURL   播放地址
     * @param title      视频标题
     * @param coverImage 封面图片
     */
    public void setVideoInfo(String videoURL, String title, String coverImage) {
        // An empty cover URL keeps the previous image, though the cover layer is still shown.
        if (!TextUtils.isEmpty(coverImage) && this.coverImage != null) {
            BitmapUtil.displayImage(getContext(), this.coverImage, coverImage);
        }
        if (coverLayout != null) {
            coverLayout.setVisibility(View.VISIBLE);
        }
        this.title = title;
        this.videoUrl = videoURL;
        this.coverUrl = coverImage;
    }

    /**
     * 显示或者隐藏封面动画
     *
     * @param visible View.VISIBLE or View.GONE
     */
    public void setAnimation(int visible) {
        if (animationView != null) {
            animationView.setVisibility(visible);
        }
    }

    /**
     * 显示或者隐藏封面图层
     *
     * @param visible View.VISIBLE or View.GONE
     */
    public void setVideoCoverLayout(int visible) {
        if (coverLayout != null) {
            coverLayout.setVisibility(visible);
        }
    }

    /**
     * Continue saves today's marker and plays. The other button only closes the dialog and leaves
     * the cover up.
     */
    private void showWifiDialog(final String cId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("未连接wifi网络，播放将消耗流量，是否继续播放？").
                setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cId is today's date plus "true", so onClick skips this dialog for the
                        // rest of the day.
                        PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("already_play", cId);
                        startPlay();
                    }
                }).setNegativeButton("不播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * 隐藏封面，并把播放参数交给监听器开始播放
     */
    private void startPlay() {
        // The cover is hidden and the animation shown before the URL check, so an empty videoUrl
        // leaves neither cover nor playback.
        this.setVideoCoverLayout(View.GONE);
        this.setAnimation(View.VISIBLE);
        if (!TextUtils.isEmpty(videoUrl)) {
            SuperPlayerModel model = new SuperPlayerModel();
            model.title = this.title;
            model.videoURL = this.videoUrl;
            model.placeholderImage = this.coverUrl;
            // 腾讯云点播 appid
            model.appid = 0;
            // Without a listener nothing plays, and the animation stays until playStateChange
            // hides it.
            if (itemClickListener != null) {
                itemClickListener.onPlayRequest(model, playerConfig);
            }

        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_cover_layout) {
            if (NetworkHelper.getNetworkType(getContext()) == ConnectivityManager.TYPE_WIFI) {
                startPlay();
            } else {
                // Keyed by local date, so the prompt returns each new day. The default ends in
                // "false" and never matches cId.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                String sysDate = dateFormat.format(new Date(System.currentTimeMillis()));
                String alreadyPlay = PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getString("already_play", sysDate + "false");
                final String cId = sysDate + "true";
                if (!alreadyPlay.equals(cId)) {
                    // Cleared before the dialog, so the toast below shows only once something sets
                    // the flag to true again.
                    HostConfig.isDebugEnabled = false;
                    showWifiDialog(cId);
                } else {
                    if (HostConfig.isDebugEnabled) {
                        HostConfig.isDebugEnabled = false;
                        ToastUtils.showShort(IQuestApplication.getAppContext(), "未连接wifi网络，播放将消耗流量");
                    }
                    startPlay();
                }
            }

        }
    }

    @Override
    public void playStateChange(int state) {
        // Only state 2013 hides the cover and the animation. Other states leave them as they are.
        if (state == 2013) {
            setVideoCoverLayout(View.GONE);
            setAnimation(View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onPlayRequest(SuperPlayerModel model, SuperPlayerGlobalConfig playConfig);
    }
}
