/*
 * Callback contract that hands loaded IM user info back to the caller.
 */
package iquest.aiyuangong.com.iquest.callback;

import io.rong.imlib.model.UserInfo;

/**
 * Des 提供通讯录相关数据回调
 */
public interface UserInfoCallback {
    void onUserInfoLoaded(UserInfo userInfo);
}
