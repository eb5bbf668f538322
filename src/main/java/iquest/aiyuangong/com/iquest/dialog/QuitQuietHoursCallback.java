/*
 * Handles the result of removing IM notification quiet hours. On success it hides the menu's
 * target view, if one is set, and shows a short toast. Errors are ignored and change nothing.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.view.View;

import io.rong.imlib.RongIMClient;

import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;

class QuitQuietHoursCallback extends RongIMClient.OperationCallback {
    final ImMenuPopup menuPopup;

    QuitQuietHoursCallback(ImMenuPopup imMenuPopup) {
        this.menuPopup = imMenuPopup;
    }

    @Override
    public void onSuccess() {
        if (menuPopup.targetView != null) {
            menuPopup.targetView.setVisibility(View.GONE);
        }
        ToastUtils.showShort(IQuestApplication.getAppContext(), "已退出免打扰");
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }
}
