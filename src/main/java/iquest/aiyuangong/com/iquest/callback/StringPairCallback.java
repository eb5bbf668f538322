/*
 * Callback contract that delivers two string values at once to its listener.
 */
package iquest.aiyuangong.com.iquest.callback;

public interface StringPairCallback {
    void onValues(String v1, String v2);
}
