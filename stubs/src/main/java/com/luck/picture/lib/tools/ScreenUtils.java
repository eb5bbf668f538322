package com.luck.picture.lib.tools;

import android.content.Context;

/** Stand-in for PictureSelector's ScreenUtils (see PictureSelector). */
public class ScreenUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
