// Stand-in for TCVideoRecordActivity of Tencent's LiteAV demo app (not part of any artifact): the real one records from
// the camera, a device. With no camera, "recording" hands on an existing video file: the router param or intent extra
// "video_path" if given, else the newest .mp4 in <external storage>/iquest/video. It starts the app's editor with that
// path and the router it was opened with (its "type", "params", "tags"), and closes; without a file it says so and closes.
package com.tencent.liteav.demo.videorecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.weexbox.core.router.Router;

import java.io.File;

public class TCVideoRecordActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router router = (Router) getIntent().getSerializableExtra(Router.EXTRA_NAME);
        Object param = router == null ? null : router.getParams().get("video_path");
        String path = param != null ? param.toString() : getIntent().getStringExtra("video_path");
        if (path == null) {
            path = newestVideo(new File(Environment.getExternalStorageDirectory(), "iquest/video"));
        }
        if (path == null) {
            Toast.makeText(this, "No camera", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent()
                    .setClassName(this, "iquest.aiyuangong.com.iquest.video.activity.TCVideoEditerActivity")
                    .putExtra(Router.EXTRA_NAME, router)
                    .putExtra("key_video_editer_path", path));
        }
        finish();
    }

    private static String newestVideo(File dir) {
        File newest = null;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isFile() && f.getName().endsWith(".mp4") && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        return newest == null ? null : newest.getAbsolutePath();
    }
}
