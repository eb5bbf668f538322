/*
 * Extends the base HTTP request helper so that isRequesting answers false for every tag.
 */
package iquest.aiyuangong.com.iquest.http;

import com.weexbox.core.net.HttpRequestHelper;

public class HttpRequestNoFilterHelper extends HttpRequestHelper {
    @Override
    public boolean isRequesting(String tag) {
        return false;
    }
}
