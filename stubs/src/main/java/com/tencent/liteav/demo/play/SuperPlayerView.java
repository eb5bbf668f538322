// Stand-in for SuperPlayerView of Tencent's LiteAV demo app (not part of any artifact; the real one wraps the native
// player with a full control bar). A RelativeLayout holding a TXCloudVideoView and a TXVodPlayer: a tap on the video
// pauses or resumes, the corner button asks the host to go fullscreen (hideViews) or back (showViews), and every
// player event is passed to the PlayerStateCallback.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class SuperPlayerView extends RelativeLayout implements ITXVodPlayListener {
    private final TXCloudVideoView mVideoView;
    private final TXVodPlayer mPlayer;
    private PlayerViewCallback mViewCallback;
    private PlayerStateCallback mStateCallback;
    private boolean mFullscreen;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new TXCloudVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoView.setOnClickListener(v -> {
            if (isPlaying()) {
                onPause();
            } else {
                onResume();
            }
        });
        ImageView full = new ImageView(context);
        full.setImageResource(android.R.drawable.ic_menu_crop);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(full, lp);
        full.setOnClickListener(v -> {
            if (mViewCallback == null) {
                return;
            }
            // The stub only flips the flag and calls the callback; it neither resizes itself nor
            // turns the screen to landscape, as the real view does when it enters fullscreen.
            mFullscreen = !mFullscreen;
            if (mFullscreen) {
                mViewCallback.hideViews();
            } else {
                mViewCallback.showViews();
            }
        });
        mPlayer = new TXVodPlayer(context);
        mPlayer.setPlayerView(mVideoView);
        mPlayer.setVodListener(this);
    }

    public void setPlayerViewCallback(PlayerViewCallback callback) {
        mViewCallback = callback;
    }

    public void setPlayerStateCallback(PlayerStateCallback callback) {
        mStateCallback = callback;
    }

    public void setSuperPlayerGlobalConfig(SuperPlayerGlobalConfig config) {
        mPlayer.setRenderMode(config.renderMode);
    }

    /**
     * Only videoURL is used here; the title is never shown, unlike the real view, which puts it on
     * its control bar.
     */
    public void playWithMode(SuperPlayerModel model) {
        mPlayer.startPlay(model.videoURL);
    }

    public void resetPlayer() {
        mPlayer.stopPlay(true);
    }

    public void release() {
        mPlayer.stopPlay(true);
        mVideoView.onDestroy();
    }

    public void onPause() {
        mPlayer.pause();
    }

    public void onResume() {
        mPlayer.resume();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (mStateCallback != null) {
            mStateCallback.playStateChange(event);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    public interface PlayerViewCallback {
        void hideViews();

        void showViews();

        void onQuit(int playMode);
    }

    public interface PlayerStateCallback {
        void playStateChange(int state);
    }
}
