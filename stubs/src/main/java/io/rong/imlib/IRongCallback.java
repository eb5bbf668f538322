// Stand-in for RongCloud IM SDK (io.rong): the real SDK needs its cloud service and native
// libraries.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMediaMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}
