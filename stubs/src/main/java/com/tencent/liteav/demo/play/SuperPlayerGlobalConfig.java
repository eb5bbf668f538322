// Stand-in for SuperPlayerGlobalConfig of Tencent's LiteAV demo app (not part of any artifact): player settings.
package com.tencent.liteav.demo.play;

public class SuperPlayerGlobalConfig {
    public int renderMode;
}
