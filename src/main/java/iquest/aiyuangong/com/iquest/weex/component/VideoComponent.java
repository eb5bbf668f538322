/*
 * Wraps a video player view for Weex pages. initComponentHostView inflates the player layout and
 * registers the component as the player's callback, and JS methods load a URL or pause, resume or
 * reset playback. For fullscreen, the player callbacks move the inner player layout between this
 * component's host view and the resumed activity's content view. The layout is tagged with
 * fullscreen_id so it can be found and removed later.
 */
package iquest.aiyuangong.com.iquest.weex.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;

import java.util.Map;

public class VideoComponent extends WXComponent<RelativeLayout> implements SuperPlayerView.PlayerViewCallback {

    /**
     * Both fields stay null until initComponentHostView runs, which is why the methods below test
     * them.
     */
    private SuperPlayerView mSuperPlayerView;
    private RelativeLayout superVodPlayerLayout;


    public VideoComponent(WXSDKInstance instance, WXVContainer<ViewGroup> parent, BasicComponentData<View> basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected RelativeLayout initComponentHostView(@NonNull Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.component_video, null);
        superVodPlayerLayout = (RelativeLayout) view.findViewById(R.id.superVodPlayerLayout);
        mSuperPlayerView = (SuperPlayerView) view.findViewById(R.id.superVodPlayerView);
        mSuperPlayerView.setPlayerViewCallback(this);
        return view;
    }

    @JSMethod
    public void setVideo(Map<String, Object> data) {
        // Resets before loading, so any video already playing stops even when the new url is empty
        // and nothing new starts.
        if (mSuperPlayerView != null) {
            mSuperPlayerView.resetPlayer();
            String videoUrl = (String) data.get("url");
            if (!TextUtils.isEmpty(videoUrl)) {
                //直接播放普通的点播URL
                SuperPlayerModel playerModel = new SuperPlayerModel();
                playerModel.title = (String) data.get("title");
                playerModel.videoURL = videoUrl;
                playerModel.placeholderImage = (String) data.get("image");
                // Playback uses the direct URL with appid 0; the title and placeholder image may
                // be null.
                playerModel.appid = Integer.valueOf("0");

                mSuperPlayerView.playWithMode(playerModel);
            }
        }
    }

    @JSMethod
    public void onVideoPause() {
        if (mSuperPlayerView != null) {
            mSuperPlayerView.onPause();
        }
    }

    @JSMethod
    public void onVideoResume() {
        if (mSuperPlayerView != null) {
            mSuperPlayerView.onResume();
        }
    }

    @JSMethod
    public void onVideoResetPlayer() {
        if (mSuperPlayerView != null) {
            mSuperPlayerView.resetPlayer();
        }
    }

    @Override
    public void onQuit(int playType) {

    }



    @Override
    public void showViews() {
        if (superVodPlayerLayout == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) IQuestApplication.getResumedActivity().findViewById(android.R.id.content);
        RelativeLayout fullscreenView = (RelativeLayout) viewGroup.findViewById(R.id.fullscreen_id);
        // After hideViews, this is superVodPlayerLayout itself. It must be detached first, because
        // a view that already has a parent cannot be added again.
        if (fullscreenView != null) {
            viewGroup.removeView(fullscreenView);
        }
        getHostView().addView(superVodPlayerLayout);
        superVodPlayerLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void hideViews() {
        if (superVodPlayerLayout == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) IQuestApplication.getResumedActivity().findViewById(android.R.id.content);
        View fullscreenView = viewGroup.findViewById(R.id.fullscreen_id);
        // Clears any view left under fullscreen_id, so at most one such view stays attached.
        if (fullscreenView != null) {
            viewGroup.removeView(fullscreenView);
        }
        getHostView().removeView(superVodPlayerLayout);
        // The id lets showViews and later calls find this layout in the content view.
        superVodPlayerLayout.setId(R.id.fullscreen_id);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(superVodPlayerLayout, layoutParams);

        superVodPlayerLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }
}
