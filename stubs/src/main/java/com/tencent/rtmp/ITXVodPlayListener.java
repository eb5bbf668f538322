// Stand-in for Tencent LiteAV (com.tencent.rtmp): the real player needs native decoders. Listener of TXVodPlayer.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
