/*
 * Routes the result of a QQ third-party sign-in back to the login screen. Every outcome first
 * closes the loading dialog, and only a completed authorization passes its data on to the bind
 * check, tagged "qq".
 */
package iquest.aiyuangong.com.iquest.ui;

import iquest.aiyuangong.com.iquest.module.OtherLoginModule;

import java.util.Map;

class QqLoginCallback implements OtherLoginModule.AuthCallback {
    final LoginActivity loginActivity;

    QqLoginCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onAuthComplete(Map<String, String> authData) {
        loginActivity.getLoadDialogHelper().close();
        loginActivity.checkBind(authData, "qq");
    }

    @Override
    public void onCancel() {
        loginActivity.getLoadDialogHelper().close();
    }

    @Override
    public void onError() {
        loginActivity.getLoadDialogHelper().close();
    }
}
