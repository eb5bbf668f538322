package iquest.aiyuangong.com.iquest.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide LRU cache of bitmaps, bounded by total byte size, not by entry count.
 */
public class BitmapCache {

    private static BitmapCache instance;

    private LruCache<String, Bitmap> cache;

    /**
     * 20MB
     */
    private int maxSize = 20 * 1024 * 1024;

    private BitmapCache() {
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The size is in bytes. A 1080x1920 ARGB_8888 bitmap is 8,294,400 bytes, so two
                // fit in the 20,971,520-byte budget.
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // An evicted bitmap is not recycled: a view that got it earlier may still draw it,
                // and it is freed once nothing holds it.
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static BitmapCache getInstance() {
        if (null == instance) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

}
