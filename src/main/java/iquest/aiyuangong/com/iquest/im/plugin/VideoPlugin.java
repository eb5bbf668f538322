package iquest.aiyuangong.com.iquest.im.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import iquest.aiyuangong.com.iquest.R;

/**
 * 视频: picks one video from the gallery for the chat screen, which sends it as a video message.
 */
public class VideoPlugin implements IPluginModule {

    private static final int REQUEST_VIDEO = 18888;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.sdk_preview_play_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The chat screen handles the gallery's answer (request 18888): length check, then send.
        PictureSelector.create(currentFragment.getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .forResult(REQUEST_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
