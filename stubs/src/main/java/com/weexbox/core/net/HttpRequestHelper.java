// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// real HTTP through okhttp (enqueue). Replies are {code, msg, data}; code 0 is success (see
// HttpCallback). Every callback runs on the main thread. A request to a url still in flight
// is skipped while isRequesting(url) is true; the owner, if an IFinishListener, hears each end.
package com.weexbox.core.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.weexbox.core.net.callback.HttpCallback;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntConsumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final AtomicInteger IDS = new AtomicInteger();
    private static CommonHeaders commonHeaders;
    private final Object owner;
    private final Set<String> requesting = Collections.synchronizedSet(new HashSet<>());

    public HttpRequestHelper() {
        this(null);
    }

    public HttpRequestHelper(Object owner) {
        this.owner = owner;
    }

    /** Headers the app adds to every request (e.g. the signed-in user's token). */
    public interface CommonHeaders {
        Map<String, String> get();
    }

    public static void setCommonHeaders(CommonHeaders headers) {
        commonHeaders = headers;
    }

    public boolean isRequesting(String tag) {
        return requesting.contains(tag);
    }

    public void sendGetRequest(String url, Map<String, String> headers, HttpParams params, HttpCallback<?> callback) {
        send("GET", url, headers, params, callback);
    }

    public void sendGetRequest(String url, Map<String, String> headers, HttpParams params, boolean flag, HttpCallback<?> callback) {
        send("GET", url, headers, params, callback);
    }

    public void sendPostRequest(String url, Map<String, String> headers, HttpParams params, boolean flag, HttpCallback<?> callback) {
        send("POST", url, headers, params, callback);
    }

    public void sendPostJsonRequest(String url, Map<String, String> headers, HttpParams params, HttpCallback<?> callback) {
        send("JSON", url, headers, params, callback);
    }

    public void sendPostJsonRequest(String url, Map<String, String> headers, HttpParams params, boolean flag, HttpCallback<?> callback) {
        send("JSON", url, headers, params, callback);
    }

    private void send(String method, String url, Map<String, String> headers, HttpParams params, HttpCallback<?> callback) {
        if (isRequesting(url)) {
            return;
        }
        Map<String, Object> values = params == null ? Collections.emptyMap() : params.map;
        Request.Builder request = new Request.Builder();
        if (method.equals("GET")) {
            HttpUrl.Builder query = HttpUrl.get(ServerUrl.rewrite(url)).newBuilder();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                query.addQueryParameter(e.getKey(), text(e.getValue()));
            }
            request.url(query.build());
        } else if (method.equals("POST")) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), text(e.getValue()));
                }
            }
            request.url(ServerUrl.rewrite(url)).post(form.build());
        } else {
            request.url(ServerUrl.rewrite(url)).post(RequestBody.create(JSON_TYPE, JSON.toJSONString(values)));
        }
        Map<String, String> all = new HashMap<>();
        if (commonHeaders != null && commonHeaders.get() != null) {
            all.putAll(commonHeaders.get());
        }
        if (headers != null) {
            all.putAll(headers);
        }
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                request.header(e.getKey(), e.getValue());
            }
        }
        requesting.add(url);
        execute(request.build(), callback, id -> {
            requesting.remove(url);
            if (owner instanceof HttpCallback.IFinishListener) {
                ((HttpCallback.IFinishListener) owner).onHttpRequestFinish(url, id);
            }
        });
    }

    private static String text(Object value) {
        return value == null || value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void execute(Request request, HttpCallback callback, IntConsumer done) {
        Handler main = new Handler(Looper.getMainLooper());
        int id = IDS.incrementAndGet();
        main.post(() -> callback.onBefore(request, id));
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                end(new HttpCallback.Failure(0, -22, 0, e.toString(), null), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    end(null, callback.parseNetworkResponse(r, id));
                } catch (HttpCallback.Failure f) {
                    end(f, null);
                } catch (Exception e) {
                    end(new HttpCallback.Failure(response.code(), -1, 0, e.toString(), null), null);
                }
            }

            private void end(HttpCallback.Failure fail, Object result) {
                main.post(() -> {
                    if (fail == null) {
                        callback.onSuccess(result, id);
                    } else {
                        callback.onFail(fail.httpStatus, fail.code, fail.errorCode, fail.getMessage(), fail.data);
                    }
                    callback.onFinish(id);
                    if (done != null) {
                        done.accept(id);
                    }
                });
            }
        });
    }
}
