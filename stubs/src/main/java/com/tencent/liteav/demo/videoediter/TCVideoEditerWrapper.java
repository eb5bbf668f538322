// Stand-in for TCVideoEditerWrapper of Tencent's LiteAV demo app (not part of any artifact): the singleton that the
// editor screens share. It holds the TXVideoEditer, its TXVideoInfo, the thumbnails made for it, the cut range and
// the reverse flag, and passes the editor's preview progress on to every registered listener.
package com.tencent.liteav.demo.videoediter;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;

public class TCVideoEditerWrapper implements TXVideoEditer.TXVideoPreviewListener {
    private static final TCVideoEditerWrapper INSTANCE = new TCVideoEditerWrapper();
    private final List<TXVideoPreviewListenerWrapper> mListeners = new ArrayList<>();
    private final List<Long> mThumbTimes = new ArrayList<>();
    private final List<Bitmap> mThumbs = new ArrayList<>();
    private TXVideoEditer mEditer;
    private TXVideoEditConstants.TXVideoInfo mInfo;
    private long mCutterStartTime;
    private long mCutterEndTime;
    private boolean mReverse;

    public static TCVideoEditerWrapper getInstance() {
        return INSTANCE;
    }

    public void setEditer(TXVideoEditer editer) {
        mEditer = editer;
        if (editer != null) {
            editer.setTXVideoPreviewListener(this);
        }
    }

    public TXVideoEditer getEditer() {
        return mEditer;
    }

    public void setTXVideoInfo(TXVideoEditConstants.TXVideoInfo info) {
        mInfo = info;
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return mInfo;
    }

    public void setCutterStartTime(long startTime, long endTime) {
        mCutterStartTime = startTime;
        mCutterEndTime = endTime;
    }

    public long getCutterStartTime() {
        return mCutterStartTime;
    }

    public long getCutterEndTime() {
        return mCutterEndTime;
    }

    public void setReverse(boolean reverse) {
        mReverse = reverse;
    }

    public boolean isReverse() {
        return mReverse;
    }

    public void addThumbnailBitmap(long timeMs, Bitmap bitmap) {
        mThumbTimes.add(timeMs);
        mThumbs.add(bitmap);
    }

    public List<Bitmap> getThumbnailList(long startMs, long endMs) {
        List<Bitmap> list = new ArrayList<>();
        for (int i = 0; i < mThumbs.size(); i++) {
            long t = mThumbTimes.get(i);
            if (t >= startMs && t <= endMs) {
                list.add(mThumbs.get(i));
            }
        }
        return list;
    }

    public void addTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        mListeners.remove(listener);
    }

    public void clear() {
        if (mEditer != null) {
            mEditer.stopPlay();
        }
        mEditer = null;
        mInfo = null;
        mThumbTimes.clear();
        mThumbs.clear();
        mCutterStartTime = 0;
        mCutterEndTime = 0;
        mReverse = false;
        mListeners.clear();
    }

    @Override
    public void onPreviewProgress(int timeUs) {
        for (TXVideoPreviewListenerWrapper l : new ArrayList<>(mListeners)) {
            l.onPreviewProgressWrapper(timeUs);
        }
    }

    @Override
    public void onPreviewFinished() {
        for (TXVideoPreviewListenerWrapper l : new ArrayList<>(mListeners)) {
            l.onPreviewFinishedWrapper();
        }
    }

    public interface TXVideoPreviewListenerWrapper {
        void onPreviewProgressWrapper(int timeUs);

        void onPreviewFinishedWrapper();
    }
}
