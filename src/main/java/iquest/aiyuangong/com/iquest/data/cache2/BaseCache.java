/*
 * Stores RequestCallback objects under string keys behind the instance lock and shows short toasts
 * through the owning CacheManager's context. put refuses a key that is already taken, and entries
 * leave by key, by callback identity, or all at once.
 */
package iquest.aiyuangong.com.iquest.data.cache2;

import android.text.TextUtils;
import android.widget.Toast;

import iquest.aiyuangong.com.common.util.net.request.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseCache {

    protected CacheManager manager;

    private HashMap<String, RequestCallback> entries = new HashMap<String, RequestCallback>();

    public BaseCache(CacheManager manager) {
        this.manager = manager;
    }

    /**
     * The first registration for a key wins; replacing it needs a remove first.
     */
    protected synchronized boolean put(String key, RequestCallback val) {
        if (entries.containsKey(key)) {
            return false;
        }
        entries.put(key, val);
        return true;
    }

    /**
     * Null or empty text shows nothing.
     */
    protected void showToast(String str) {
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(manager.context, str, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastResId(int resId) {
        Toast.makeText(manager.context, resId, Toast.LENGTH_SHORT).show();
    }

    public synchronized RequestCallback remove(String key) {
        return entries.remove(key);
    }

    public synchronized void removeValue(RequestCallback val) {
        ArrayList<Object> keys = new ArrayList<Object>();
        for (Map.Entry<String, RequestCallback> entry : entries.entrySet()) {
            Object k = entry.getKey();
            RequestCallback v = entry.getValue();
            // Matches by reference, so one callback stored under several keys loses all of them.
            if (v == val) {
                keys.add(k);
            }
        }

        // Removing after the loop avoids modifying the map while iterating it.
        int size = keys.size();
        for (int i = 0; i < size; ++i) {
            entries.remove(keys.get(i));
        }
    }

    protected synchronized void clear() {
        entries.clear();
    }

}
