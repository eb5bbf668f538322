// Stand-in for Tencent UGC SDK (com.tencent.ugc): the real editor needs native codecs. Constants (the SDK's values)
// and the plain data classes the editor takes and returns.
package com.tencent.ugc;

import android.widget.FrameLayout;

public class TXVideoEditConstants {
    public static final int SPEED_LEVEL_SLOW = 1;
    public static final int PREVIEW_RENDER_MODE_FILL_EDGE = 2;

    public static class TXGenerateResult {
        public int retCode;
    }

    public static class TXVideoInfo {
        public long duration;
        public int width;
        public int height;
    }

    public static class TXSpeed {
        public long startTime;
        public long endTime;
        public int speedLevel;
    }

    public static class TXRepeat {
        public long startTime;
        public long endTime;
        public int repeatTimes;
    }

    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }
}
