// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// the reply's data parsed with fastjson into the subclass's type argument.
package com.weexbox.core.net.callback;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public abstract class HttpEntityCallback<T> extends HttpCallback<T> {
    @Override
    public T parseEntity(String content, int id) {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        return JSON.parseObject(content, arg instanceof TypeVariable ? Object.class : arg);
    }
}
