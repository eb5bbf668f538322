/*
 * Image and video file helpers built on BitmapFactory and Matrix. getImageSize and
 * decodeSampledBitmap first read only the image header, and decodeSampledBitmap then asks
 * calculateInSampleSize for a downsampling factor before a second, full decode. scaleBitmap
 * resizes a bitmap that is already decoded.
 */
package iquest.aiyuangong.com.iquest.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import iquest.aiyuangong.com.iquest.AppConstants;

import java.io.File;

public class MediaFileUtil {

    /**
     * Creates the directory on every call if it is missing, ignores whether mkdirs succeeded, and
     * returns the same file path each time.
     */
    public static String getEditVideoPath() {
        File mediaStorageDir = new File(AppConstants.StoragePaths.videoDir);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir + "/app_editer.mp4";
    }

    public static int[] getImageSize(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            // An empty or null path yields {0, 0} without touching the file system.
            return new int[2];
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    //根据需求的宽和高以及图片实际的宽和高计算SampleSize
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Takes the smaller of the two rounded ratios so neither side drops far below the request.
        // A 4000x3000 image with 1000x1000 requested gives width ratio 4 and height ratio 3, so 3
        // is used and the decode is about 1333x1000. An image already within bounds keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    //通过传入的图片路径，按需求的宽和高采样解码，得到符合标准的bitmap
    public static Bitmap decodeSampledBitmap(String imgPath,
                                             int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        options.inSampleSize =
                calculateInSampleSize(options, reqWidth, reqHeight);
        // Has to be switched back off, otherwise the second decodeFile again reads only the bounds
        // and returns no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Width and height are scaled independently, so the aspect ratio changes unless the target
        // keeps it. For example, 200x100 to 100x100 scales by 0.5 and 1.0.
        float scaleWidth = ((float) width / imgWidth);
        float scaleHeight = ((float) height / imgHeight);
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, matrix, true);
    }
}
