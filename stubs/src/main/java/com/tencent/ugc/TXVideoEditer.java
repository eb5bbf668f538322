// Stand-in for Tencent UGC video editor (com.tencent.ugc): the real one decodes, applies effects and encodes with
// native code. This one renders no preview and applies no effect: speed, repeat, reverse, filter, music, volumes,
// watermark, bitrate and cut range are accepted and not kept. setVideoPath refuses a missing or empty file
// (-100003), generateVideo writes a copy of the input file, thumbnails are frames read with MediaMetadataRetriever,
// and preview progress (in microseconds, as the SDK reports it) steps through the asked range every 100 ms. Every
// callback is posted on the main thread.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class TXVideoEditer {
    private static final long TICK_MS = 100;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPath;
    private TXVideoPreviewListener mPreviewListener;
    private TXVideoProcessListener mProcessListener;
    private TXVideoGenerateListener mGenerateListener;
    private long mPos;
    private long mEnd;
    private boolean mPlaying;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPlaying && mPreviewListener != null) {
                mPreviewListener.onPreviewProgress((int) (mPos * 1000));
            }
            if (!mPlaying) {
                return;
            }
            if (mPos >= mEnd) {
                mPlaying = false;
                if (mPreviewListener != null) {
                    mPreviewListener.onPreviewFinished();
                }
                return;
            }
            mPos = Math.min(mPos + TICK_MS, mEnd);
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        File f = path == null ? null : new File(path);
        if (f == null || !f.isFile() || f.length() == 0) {
            return -100003;
        }
        mPath = path;
        return 0;
    }

    public void setVideoBitrate(int bitrate) {
    }

    public void setCutFromTime(long startMs, long endMs) {
    }

    public void setSpeedList(List<TXVideoEditConstants.TXSpeed> list) {
    }

    public void setRepeatPlay(List<TXVideoEditConstants.TXRepeat> list) {
    }

    public void setReverse(boolean reverse) {
    }

    public void setFilter(Bitmap bmp) {
    }

    public int setBGM(String path) {
        return path == null || new File(path).isFile() ? 0 : -1;
    }

    public void setBGMVolume(float volume) {
    }

    public void setVideoVolume(float volume) {
    }

    public void setWaterMark(Bitmap bmp, TXVideoEditConstants.TXRect rect) {
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        mPreviewListener = listener;
    }

    public void startPlayFromTime(long startMs, long endMs) {
        mHandler.removeCallbacks(mTick);
        mPos = startMs;
        mEnd = Math.max(startMs, endMs);
        mPlaying = true;
        mHandler.post(mTick);
    }

    public void pausePlay() {
        mHandler.removeCallbacks(mTick);
        mPlaying = false;
    }

    public void resumePlay() {
        if (!mPlaying && mPos < mEnd) {
            mPlaying = true;
            mHandler.post(mTick);
        }
    }

    public void stopPlay() {
        pausePlay();
        mPos = 0;
        mEnd = 0;
    }

    public void previewAtTime(long timeMs) {
        pausePlay();
        mPos = timeMs;
    }

    public void getThumbnail(int count, int width, int height, boolean fast, TXThumbnailListener listener) {
        final String path = mPath;
        mHandler.post(() -> {
            long duration = path == null ? 0 : TXVideoInfoReader.getInstance().getVideoFileInfo(path).duration;
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(path);
                for (int i = 0; i < count; i++) {
                    long t = duration * i / count;
                    Bitmap frame = r.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        listener.onThumbnail(i, t, Bitmap.createScaledBitmap(frame, width, height, true));
                    }
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void setVideoProcessListener(TXVideoProcessListener listener) {
        mProcessListener = listener;
    }

    /**
     * This reports progress 1 and then completion in one posted step, with retCode -1 when no path
     * was set; the real editor reports progress as it runs through the video.
     */
    public void processVideo() {
        mHandler.post(() -> {
            if (mProcessListener != null) {
                mProcessListener.onProcessProgress(1f);
                mProcessListener.onProcessComplete(result(mPath == null ? -1 : 0));
            }
        });
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        mGenerateListener = listener;
    }

    /**
     * The quality argument is ignored here, while the real editor encodes at the chosen resolution
     * level.
     */
    public void generateVideo(int quality, String outputPath) {
        final String in = mPath;
        mHandler.post(() -> {
            int ret = in != null && copy(in, outputPath) ? 0 : -1;
            if (mGenerateListener != null) {
                if (ret == 0) {
                    mGenerateListener.onGenerateProgress(1f);
                }
                mGenerateListener.onGenerateComplete(result(ret));
            }
        });
    }

    private static boolean copy(String from, String to) {
        File parent = new File(to).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static TXVideoEditConstants.TXGenerateResult result(int code) {
        TXVideoEditConstants.TXGenerateResult r = new TXVideoEditConstants.TXGenerateResult();
        r.retCode = code;
        return r;
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeUs);

        void onPreviewFinished();
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }
}
