// Stand-in for Tencent LiteAV VOD player (com.tencent.rtmp): the real one decodes with native code. This one renders
// nothing; it reads the duration of the source with MediaMetadataRetriever (0 if unknown) and posts the events the
// SDK sends on the main thread: PREPARED, PLAY_BEGIN, a PLAY_PROGRESS every 500 ms of play, and PLAY_END (or a wrap
// to 0 when looping).
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

public class TXVodPlayer {
    private static final int TICK_MS = 500;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener mListener;
    private boolean mAutoPlay = true;
    private boolean mLoop;
    private String mUrl;
    private boolean mPrepared;
    private boolean mPlaying;
    private int mProgressMs;
    private int mDurationMs;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mProgressMs += TICK_MS;
            if (mDurationMs > 0 && mProgressMs >= mDurationMs) {
                if (!mLoop) {
                    mProgressMs = mDurationMs;
                    progress();
                    mPlaying = false;
                    event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
                    return;
                }
                mProgressMs -= mDurationMs;
            }
            progress();
            if (mPlaying) {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    /**
     * This always reports success, while the real player answers whether hardware decoding could
     * be turned on.
     */
    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setRenderMode(int mode) {
    }

    /**
     * For a network url, the duration probe here runs on the calling thread and blocks it, while
     * the real player loads the source in the background.
     */
    public int startPlay(String url) {
        stopPlay(false);
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mUrl = url;
        mDurationMs = probeDuration(url);
        mPlaying = mAutoPlay;
        mHandler.post(() -> {
            mPrepared = true;
            event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
            if (mPlaying) {
                begin();
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacksAndMessages(null);
        mUrl = null;
        mPrepared = false;
        mPlaying = false;
        mProgressMs = 0;
        return 0;
    }

    public void pause() {
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
    }

    public void resume() {
        if (mUrl == null || mPlaying) {
            return;
        }
        mPlaying = true;
        if (mPrepared) {
            begin();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private void begin() {
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        mHandler.removeCallbacks(mTick);
        if (mPlaying) {
            mHandler.postDelayed(mTick, TICK_MS);
        }
    }

    private void progress() {
        Bundle b = new Bundle();
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, mProgressMs);
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, mDurationMs);
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, b);
    }

    private void event(int id, Bundle b) {
        if (mListener != null) {
            mListener.onPlayEvent(this, id, b);
        }
    }

    private static int probeDuration(String url) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                r.setDataSource(url, new HashMap<String, String>());
            } else {
                r.setDataSource(url.startsWith("file://") ? url.substring(7) : url);
            }
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Integer.parseInt(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
