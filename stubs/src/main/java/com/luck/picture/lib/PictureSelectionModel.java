package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

/** Stand-in for PictureSelector's picker options (see PictureSelector). */
public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 9;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * Opens the system picker instead of the library's gallery; maxSelectNum only switches
     * multiple selection, with no limit.
     */
    public void forResult(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_PICK).setType(mimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*");
        activity.startActivityForResult(pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1), requestCode);
    }
}
