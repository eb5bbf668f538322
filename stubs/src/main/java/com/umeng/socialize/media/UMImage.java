// Stand-in for Umeng share SDK (com.umeng.socialize.media): an image by URL or path to share (not kept, see
// BaseMediaObject).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String url) {
    }
}
