/*
 * Builds request params that hold the current Unix time in whole seconds under the key
 * "timestrap".
 */
package iquest.aiyuangong.com.iquest.utils;

import com.weexbox.core.net.HttpParams;

import java.util.Date;

public class HttpParamsFactory {
    public static HttpParams createTimestampParams() {
        long timestamp = new Date().getTime() / 1000;
        HttpParams params = new HttpParams();
        params.put("timestrap", timestamp);
        return params;
    }
}
