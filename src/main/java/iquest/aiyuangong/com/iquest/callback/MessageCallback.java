/*
 * Callback contract delivering one IM message together with an integer left value.
 */
package iquest.aiyuangong.com.iquest.callback;

import io.rong.imlib.model.Message;

public interface MessageCallback {
    void onMessage(Message message, int left);
}
