// Stand-in for Umeng share SDK (com.umeng.socialize.media): common part of the shared media. The stand-in shares to
// no platform (see ShareAction), so title, description and thumbnail are accepted and not kept.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
