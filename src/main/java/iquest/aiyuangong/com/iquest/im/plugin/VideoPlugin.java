package iquest.aiyuangong.com.iquest.im.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.weexbox.core.event.Event;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.ui.im.ImConversationActivity;

import java.util.Collections;

/**
 * 视频: opens the app's video picker; the picked video is handed to the chat screen as its video
 * selection result (request 18888), which checks the length and sends it as a video message.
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
        Activity activity = currentFragment.getActivity();
        if (!(activity instanceof ImConversationActivity)) {
            return;
        }
        // The picker answers with the "selectvideo" event {videoPath, videoCover} and closes.
        Event.Companion.register(activity, "selectvideo", map -> {
            Event.Companion.unregister(activity, "selectvideo");
            Object path = map.get("videoPath");
            if (path == null || activity.isFinishing()) {
                return null;
            }
            LocalMedia media = new LocalMedia();
            media.setPath(path.toString());
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path.toString());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            media.setDuration(duration == null ? 0 : Long.parseLong(duration));
            Intent data = PictureSelector.putIntentResult(Collections.singletonList(media));
            ((ImConversationActivity) activity).onActivityResult(REQUEST_VIDEO, Activity.RESULT_OK, data);
            return null;
        });
        RouteNavigator.openSelectVideo(null, null, null, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
