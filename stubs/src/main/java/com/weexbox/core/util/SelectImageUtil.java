// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// picks images with the system ACTION_GET_CONTENT picker; WBBaseActivity hands the result back.
// A cancelled pick reports an empty array.
package com.weexbox.core.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SelectImageUtil {
    private static final int REQUEST_CODE = 0x5e1;
    private static MultipleImageCompleteListener pending;

    public interface MultipleImageCompleteListener {
        void onComplete(String[] paths);
    }

    public static void startImagePickActivity(Activity activity, int maxCount, int selectedCount, boolean crop, MultipleImageCompleteListener listener) {
        pending = listener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                paths.add(path(clip.getItemAt(i).getUri()));
            }
            if (clip == null && data.getData() != null) {
                paths.add(path(data.getData()));
            }
        }
        MultipleImageCompleteListener listener = pending;
        pending = null;
        listener.onComplete(paths.toArray(new String[0]));
    }

    private static String path(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }
}
