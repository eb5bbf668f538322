// Stand-in for TCVideoEditerMgr of Tencent's LiteAV demo app (not part of any artifact): lists the device's videos
// from MediaStore, newest first.
package com.tencent.liteav.demo.ugccommon;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class TCVideoEditerMgr {
    public static ArrayList<TCVideoFileInfo> getAllVideo(Context context) {
        ArrayList<TCVideoFileInfo> list = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                list.add(new TCVideoFileInfo(c.getString(0), c.getLong(1)));
            }
        } catch (RuntimeException ignored) {
        }
        return list;
    }
}
