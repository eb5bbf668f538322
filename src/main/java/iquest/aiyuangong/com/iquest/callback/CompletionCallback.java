/*
 * Callback contract reporting that an operation succeeded or failed with an integer code.
 */
package iquest.aiyuangong.com.iquest.callback;

public interface CompletionCallback {
    void onSuccess();
    void onError(int code);
}
