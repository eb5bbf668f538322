// Stand-in for TCVideoEditUtil of Tencent's LiteAV demo app (not part of any artifact): a file that exists but whose
// duration can't be read counts as damaged; errors are shown in a plain dialog.
package com.tencent.liteav.demo.ugccommon;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;

public class TCVideoEditUtil {
    public static boolean isVideoDamaged(TCVideoFileInfo info) {
        String path = info.getFilePath();
        return path != null && new File(path).exists()
                && TXVideoInfoReader.getInstance().getVideoFileInfo(path).duration <= 0;
    }

    public static void showErrorDialog(Activity activity, String message) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
