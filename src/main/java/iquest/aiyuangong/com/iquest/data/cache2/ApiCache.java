/*
 * Concrete BaseCache bound to a CacheManager, adding nothing of its own.
 */
package iquest.aiyuangong.com.iquest.data.cache2;

public class ApiCache extends BaseCache {

    public ApiCache(CacheManager manager) {
        super(manager);
    }
}
