package iquest.aiyuangong.com.common.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片链接的辅助类
 */
public class ImageUtils {

    /**
     * 去掉链接末尾的 "-w..." 尺寸后缀（指定图片服务器的链接除外）
     */
    public static String stripSizeSuffix(String raw) {
        // Links on this image host keep their suffix; raw must not be null.
        if (!raw.contains("http://image.media.example/")) {
            // Cuts at the last "-w" when only digits follow it, e.g. "p/a.jpg-w200" becomes "p/a.jpg".
            int index = raw.lastIndexOf("-w");
            if (-1 != index && raw.substring(index + 2).matches("\\d+")) {
                return raw.substring(0, index);
            }
        }
        return raw;
    }

    /**
     * 加载图片（当前为空实现）
     *
     * @param context
     * @param imgView
     * @param url
     */
    public static void loadImage(Context context, final ImageView imgView, final String url) {
    }

    /**
     * Callbacks for one image load: start, then success or failure.
     */
    public interface ImageLoadListener {
        void onLoadStart();

        void onLoadSuccess(String path, Drawable resource);

        void onLoadFailed();
    }


}
