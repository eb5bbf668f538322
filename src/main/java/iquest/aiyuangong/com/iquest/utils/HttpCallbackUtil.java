/*
 * Wraps an HttpCallback so that session failures are handled centrally before the original
 * callback runs. Every method delegates to the wrapped callback. In onFail, a 401 or 402 in either
 * code or errorCode switches to the first main tab, clears the session, opens login and shows a
 * reason toast. A code of -33 or -22 only shows a toast. The wrapped onFail is then called in
 * every case.
 */
package iquest.aiyuangong.com.iquest.utils;

import com.weexbox.core.net.callback.HttpCallback;

import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.module.UserSession;

import okhttp3.Request;
import okhttp3.Response;

public class HttpCallbackUtil {

    /**
     * A null callback yields null, so callers must accept a null result.
     */
    public static HttpCallback wrap(HttpCallback orgCallback) {
        if (orgCallback == null) {
            return null;
        } else {
            return new HttpCallback() {
                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    return orgCallback.parseNetworkResponse(response, id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    orgCallback.onBefore(request, id);
                }

                @Override
                public void onSuccess(Object response, int id) {
                    orgCallback.onSuccess(response, id);
                }

                @Override
                public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                    // Either field can trigger logout; for example, code 200 with errorCode 401
                    // still clears the session and shows the expiry message.
                    if (code == 401 || errorCode == 401 || code == 402 || errorCode == 402) {
                        JumpActivityModule.switchMainTab(0);
                        UserSession.clearSession();
                        RouteNavigator.openLogin();
                        if (code == 401 || errorCode == 401) {
                            ToastUtils.showLong(IQuestApplication.getAppContext(), "您的登录信息已过期，为保证账号安全，请您重新登录");
                        } else {
                            ToastUtils.showLong(IQuestApplication.getAppContext(), "您的账号已在别的设备登录，请重新登录");
                        }
                    } else if (code == -33) {
                        // For -33, the message itself is shown as the toast text.
                        ToastUtils.showLong(IQuestApplication.getResumedActivity(), message);
                    } else if (code == -22) {
                        ToastUtils.showLong(IQuestApplication.getResumedActivity(), "网络异常");
                    }
                    // When the wrapped callback's own getErrorCode is not 200, that value replaces
                    // the errorCode passed on; otherwise the received errorCode is forwarded
                    // unchanged.
                    if (orgCallback.getErrorCode() != 200) {
                        orgCallback.onFail(httpStatus, code, orgCallback.getErrorCode(), message, data);
                    } else {
                        orgCallback.onFail(httpStatus, code, errorCode, message, data);
                    }
                }

                @Override
                public void onFinish(int id) {
                    orgCallback.onFinish(id);
                    // Runs the wrapped onFinish first, then the base implementation.
                    super.onFinish(id);
                }
            };
        }
    }
}
