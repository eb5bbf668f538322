// Stand-in for Tencent LiteAV (com.tencent.rtmp): the real player needs native libraries. The stand-in player
// caches nothing, so the settings are accepted and not kept.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    public void setCacheFolderPath(String path) {
    }

    public void setMaxCacheItems(int count) {
    }
}
