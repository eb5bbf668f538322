package iquest.aiyuangong.com.iquest.utils.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weexbox.core.net.callback.HttpEntityCallback;

/**
 * Callback for upload-token replies: the reply's data parsed into the subclass's type argument,
 * or null when data is missing or empty, so callers can tell "no token" apart.
 */
public abstract class HttpUptokenEntityCallback<T> extends HttpEntityCallback<T> {

    @Override
    public T parseEntity(String content, int id) {
        JSONObject data = JSON.parseObject(content);
        return data == null || data.isEmpty() ? null : super.parseEntity(content, id);
    }
}
