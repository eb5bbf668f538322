// Stand-in for Umeng share SDK (com.umeng.socialize.media): a web link to share (not kept, see BaseMediaObject).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
    }
}
