// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// request parameters (query string for GET, form fields for POST, JSON body for postJson).
package com.weexbox.core.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    final Map<String, Object> map = new LinkedHashMap<>();

    public HttpParams() {
    }

    public HttpParams(Map<String, ?> params) {
        if (params != null) {
            map.putAll(params);
        }
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }
}
