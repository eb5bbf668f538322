// Stand-in for SuperPlayerModel of Tencent's LiteAV demo app (not part of any artifact): what SuperPlayerView plays.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public int appid;
    public String videoURL;
    public String title;
    public String placeholderImage;
}
