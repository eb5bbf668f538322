/*
 * Process-wide holder of an application Context and one ApiCache; init creates the single
 * instance, getInstance returns it, and destroy clears it, all under the class lock.
 */
package iquest.aiyuangong.com.iquest.data.cache2;

import android.content.Context;

public class CacheManager {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;

    Context context;
    private ApiCache cache;
    private static CacheManager instance;

    private CacheManager(Context context) {
        this.context = context;
        this.cache = new ApiCache(this);
    }

    /**
     * Each call replaces any earlier instance along with its cache.
     */
    public static synchronized void init(Context context) {
        instance = new CacheManager(context);
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /**
     * Returns null before init and after destroy.
     */
    public static synchronized CacheManager getInstance() {
        return instance;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public ApiCache getCache() {
        return cache;
    }

}
