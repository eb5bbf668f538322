/*
 * Confirms a successful request to turn on IM notification quiet hours. On success it shows the
 * menu's target view, if one is set, and a short toast. Errors are ignored and change nothing.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.view.View;

import io.rong.imlib.RongIMClient;

import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;

class EnableQuietHoursCallback extends RongIMClient.OperationCallback {
    final ImMenuPopup menuPopup;

    EnableQuietHoursCallback(ImMenuPopup imMenuPopup) {
        this.menuPopup = imMenuPopup;
    }

    @Override
    public void onSuccess() {
        if (menuPopup.targetView != null) {
            menuPopup.targetView.setVisibility(View.VISIBLE);
        }
        ToastUtils.showShort(IQuestApplication.getAppContext(), "已开启免打扰");
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }
}
