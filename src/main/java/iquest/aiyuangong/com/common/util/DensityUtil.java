package iquest.aiyuangong.com.common.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/**
 * dp/sp/px conversions (rounded to the nearest px) and the pixel size of local image and video
 * files.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getImageWidth(String path) {
        return imageBounds(path).outWidth;
    }

    public static int getImageHeight(String path) {
        return imageBounds(path).outHeight;
    }

    public static int getVideoWidth(String path) {
        return videoMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getVideoHeight(String path) {
        return videoMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /**
     * Reads only the header, so outWidth/outHeight are -1 when the file is not a readable image.
     */
    private static BitmapFactory.Options imageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 0 when the file cannot be read or has no such entry.
     */
    private static int videoMetadata(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
