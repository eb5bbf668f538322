package com.luck.picture.lib.config;

/** Stand-in for PictureSelector's media types (see PictureSelector). */
public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
