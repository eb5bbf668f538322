/*
 * Callback contract that delivers a single integer count to its listener.
 */
package iquest.aiyuangong.com.iquest.callback;

public interface IntCallback {
    void onCount(int count);
}
