// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls.
// A reply is {code, msg, data}: code 0 hands data (as text) to parseEntity and then onSuccess.
// onFail(httpStatus, code, errorCode, message, data): code is the HTTP status for a non-2xx reply,
// -33 for a reply code other than 0 (errorCode = that code, message = msg), -22 for a network
// error, -1 for a reply that can't be parsed.
package com.weexbox.core.net.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpCallback<T> {
    private int errorCode = 200;

    public interface IFinishListener {
        void onHttpRequestFinish(String tag, int from);
    }

    public void onBefore(Request request, int id) {
    }

    public T parseNetworkResponse(Response response, int id) throws Exception {
        errorCode = 200;
        String body = response.body() == null ? null : response.body().string();
        if (!response.isSuccessful()) {
            throw new Failure(response.code(), response.code(), 0, response.message(), body);
        }
        JSONObject reply = JSON.parseObject(body);
        int code = reply.getIntValue("code");
        if (code != 0) {
            errorCode = code;
            throw new Failure(response.code(), -33, code, reply.getString("msg"), reply.getString("data"));
        }
        return parseEntity(reply.getString("data"), id);
    }

    @SuppressWarnings("unchecked")
    public T parseEntity(String content, int id) {
        return (T) content;
    }

    public abstract void onSuccess(T entity, int id);

    public abstract void onFail(int httpStatus, int code, int errorCode, String message, String data);

    public void onFinish(int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static class Failure extends Exception {
        public final int httpStatus, code, errorCode;
        public final String data;

        public Failure(int httpStatus, int code, int errorCode, String message, String data) {
            super(message);
            this.httpStatus = httpStatus;
            this.code = code;
            this.errorCode = errorCode;
            this.data = data;
        }
    }
}
