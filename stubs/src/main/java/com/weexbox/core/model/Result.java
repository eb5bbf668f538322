// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// the result handed to Weex/Flutter callbacks (status 0 = success).
package com.weexbox.core.model;

import java.util.HashMap;
import java.util.Map;

public class Result {
    private int status;
    private Object data;
    private String error;
    private int progress;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Map<String, Object> toJsResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("status", status);
        result.put("data", data);
        result.put("error", error);
        result.put("progress", progress);
        return result;
    }
}
