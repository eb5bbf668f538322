// Stand-in for TCVideoFileInfo of Tencent's LiteAV demo app (not part of any artifact): one video found on the device.
package com.tencent.liteav.demo.ugccommon;

public class TCVideoFileInfo {
    private final String mFilePath;
    private final long mDuration;

    public TCVideoFileInfo(String filePath, long duration) {
        mFilePath = filePath;
        mDuration = duration;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getDuration() {
        return mDuration;
    }
}
