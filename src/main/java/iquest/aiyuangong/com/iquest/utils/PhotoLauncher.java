/*
 * Opens PhotoActivity from whichever activity IQuestApplication.getResumedActivity() returns,
 * passing the image list under "images" and the start index under "position", with a fade
 * transition.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.app.Activity;
import android.content.Intent;

import com.weexbox.core.activity.PhotoActivity;

import iquest.aiyuangong.com.iquest.IQuestApplication;

import java.util.ArrayList;

public class PhotoLauncher {
    public static void openPhotoViewer(int position, ArrayList urlList) {
        Activity activity = IQuestApplication.getResumedActivity();
        Intent intent = new Intent(activity, PhotoActivity.class);
        // putStringArrayListExtra expects strings, so urlList should hold String URLs.
        intent.putStringArrayListExtra("images", urlList);
        intent.putExtra("position", position);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
