/*
 * Builds a query string that starts as sysType=2 and adds each name=value pair after '&'.
 */
package iquest.aiyuangong.com.common.util.net.request;

public class ParamBuilder {

    /**
     * Starts non-null, so addParam always takes the '&' branch, e.g. addParam("page", 1) gives
     * sysType=2&page=1.
     */
    private String params = "sysType=2";


    public void addParam(String s, int value) {
        if (params == null) {
            params = s + "=" + value;
        } else {
            params += "&" + s + "=" + value;
        }
    }

    public void addParam(String s, String value) {
        if (params == null) {
            params = s + "=" + value;
        } else {
            params += "&" + s + "=" + value;
        }
    }

    public String build() {
        return params;
    }
}
