/*
 * Runs the login screen: phone number plus SMS code, and third-party sign-in. getYzm posts an
 * 11-character number to the sendCode endpoint, stores the returned sms_token and starts a
 * 60-second countdown that blocks the resend button. Login then posts the number, the typed code
 * and that token. On success it either routes to the invitation-code page or stores the access
 * token and fetches the profile before completing login. The WeChat, QQ and Weibo buttons start
 * authorization through OtherLoginModule, and checkBind turns the returned profile map into a
 * UserInfoEntity for loginWithThirdPlatform.
 */
package iquest.aiyuangong.com.iquest.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.net.callback.HttpStringCallback;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.UserEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.module.OtherLoginModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;
import iquest.aiyuangong.com.iquest.utils.DeviceUtils;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.utils.StatusBarUtil;
import iquest.aiyuangong.com.iquest.utils.UmengUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    public EditText loginName, loginPwd;
    public TextView button, yzmBtn;
    public LinearLayout wxLoginBtn, qqLoginBtn, wbLoginBtn;
    public ImageView closeBtn;
    /**
     * Counts 60 s in 1 s ticks for the resend button; created once in onCreate, cancelled and
     * nulled in onDestroy.
     */
    CodeCountDownTimer time;
    private TextView foget_yzm_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRouter().setNavBarHidden(true);
        setContentView(R.layout.activity_login_layout);

        StatusBarUtil.setTransparentStatusBar(this);
        StatusBarUtil.setStatusBarDarkText(this, true);
        closeBtn = findViewById(R.id.close_login_btn);
        loginName = findViewById(R.id.login_name);
        loginName.setHintTextColor(getResources().getColor(R.color.color_hint_text));
        loginPwd = findViewById(R.id.login_pwd);
        loginPwd.setHintTextColor(getResources().getColor(R.color.color_hint_text));
        loginPwd.addTextChangedListener(textWatcher);
        protocol_tv = (TextView) findViewById(R.id.protocol_tv);
        wxLoginBtn = findViewById(R.id.weixin_layout);
        qqLoginBtn = findViewById(R.id.qq_layout);
        wbLoginBtn = findViewById(R.id.wb_layout);
        button = (TextView) findViewById(R.id.login_btn);
        yzmBtn = findViewById(R.id.cdb_register_timer);
        time = new CodeCountDownTimer(60*1000, 1000);

        // The status bar is made transparent above, so the close button is pushed below it: top
        // margin is the status-bar height plus 16 dp, left margin 25 dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dpToPx(this, 25), DeviceUtils.getStatusBarHeight(this) + DensityUtil.dpToPx(this, 16), 0, 0);
        closeBtn.setLayoutParams(layoutParams);
        closeBtn.setOnClickListener(v -> {
            finish();
        });

        yzmBtn.setOnClickListener(v->{
            getYzm();
        });

        button.setOnClickListener(v->{
            Login();
        });

        SpannableString spanStr=new SpannableString(protocol);
        ClickableSpan clickableSpan_xy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RouteNavigator.openWeexPageWithoutNavBar("others/protocol.js", null);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
                ds.clearShadowLayer();
            }
        };
        ClickableSpan clickableSpan_ys = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RouteNavigator.openWeexPageWithoutNavBar("others/privacy.js", null);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
                ds.clearShadowLayer();
            }
        };
        // The offsets index into protocol. [7,16) covers the first bracketed title, characters 7
        // through 15, and [17,23) covers the second, 17 through 22, skipping the single character
        // at 16 between them. Editing the protocol text without these offsets misplaces the links,
        // and an end past its 23 characters makes setSpan throw IndexOutOfBoundsException.
        spanStr.setSpan(clickableSpan_xy,7,16, 0);
        spanStr.setSpan(clickableSpan_ys,17,23, 0);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#507BC8")),7,16,0);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#507BC8")),17,23,0);
        protocol_tv.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        // A transparent highlight keeps a tapped span from flashing a background color.
        protocol_tv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocol_tv.setText(spanStr);

        foget_yzm_tv = findViewById(R.id.foget_yzm_tv);
        foget_yzm_tv.setOnClickListener(view -> RouteNavigator.openWeexPage(false, "others/identify.js", null));
        InitOtherLogin();
    }
    private TextView protocol_tv;
    /**
     * Field initializers run at construction, so this watcher and protocol are ready before
     * onCreate uses them despite being declared below it. The watcher only swaps the login
     * button's background: exactly 4 characters in the code field gives the login style, any other
     * length the plain one. The button stays clickable either way.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.length() == 4 ){
                button.setBackgroundResource(R.drawable.radius_background_login);
            }else{
                button.setBackgroundResource(R.drawable.radius_background);
            }
        }
    };

    final String protocol = "注册即表示同意《某应用用户协议》与《隐私协议》";

    /**
     * Applies a UMShareConfig with isNeedAuthOnGetUserInfo set to true to this activity's
     * UMShareAPI. It then wires each platform button to show a loading dialog and start
     * authorization with its own callback object, built with this activity.
     */
    public void InitOtherLogin() {

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);

        wxLoginBtn.setOnClickListener(v -> {
            getLoadDialogHelper().showLoadWithText(this, "登录中...");
            OtherLoginModule.authPlatform(new WechatLoginCallback(this), SHARE_MEDIA.WEIXIN);
        });

        qqLoginBtn.setOnClickListener(v -> {
            getLoadDialogHelper().showLoadWithText(this, "登录中...");
            OtherLoginModule.authPlatform(new QqLoginCallback(this), SHARE_MEDIA.QQ);
        });

        wbLoginBtn.setOnClickListener(v -> {
            getLoadDialogHelper().showLoadWithText(this, "登录中...");
            OtherLoginModule.authPlatform(new WeiboLoginCallback(this), SHARE_MEDIA.SINA);
        });
    }

    /**
     * Sent with the login request; each non-empty sendCode reply replaces it in getYzm.
     */
    private String sms_token = "123456";
    /**
     * 整理第三方平台返回的用户资料并完成登录
     */
    final void checkBind(Map<String, String> data, String channel) {
        // Without a map or a uid the flow ends silently; uid is the identifier passed last to
        // loginWithThirdPlatform, and openid goes first.
        if (data == null || data.get("uid") == null) {
            return;
        }
        UserInfoEntity entity = new UserInfoEntity();
        entity.setName(data.get("name"));
        entity.setAvatar(data.get("iconurl"));
        String gender = data.get("gender");
        // Gender is normalised to a numeric string. WeChat's "0" becomes "3", and any other WeChat
        // value passes through unchanged. For Weibo and QQ the words for male and female map to
        // "1" and "2", and anything else, including null, maps to "3". Any other channel leaves
        // gender unset on the entity.
        switch (channel){
            case "wechat":
                if ("0".equals(gender)) {
                    gender = "3";
                }
                entity.setGender(gender);
                break;
            case "weibo":
            case "qq":
                if ("男".equals(gender)) {
                    gender = "1";
                } else if ("女".equals(gender)) {
                    gender = "2";
                } else {// 值为空或者未知
                    gender = "3";
                }
                entity.setGender(gender);
                if(channel.equals("qq")) {
                    String unionid = data.get("unionid");
                }
        }

        OtherLoginModule.loginWithThirdPlatform(data.get("openid"), entity, channel, data.get("uid"));

    }

    /**
     * Only the phone length is validated; the code field is sent as typed. The session is cleared
     * before the request, and the loading dialog is made non-cancelable so it stays until onFinish
     * closes it.
     */
    public void Login() {
        String phoneNumber = loginName.getText().toString();
        String pwd = loginPwd.getText().toString();
        if (!checkIphoto(phoneNumber)) {
            return;
        }

        UserSession.clearSession();

        getLoadDialogHelper().isCancel = false;
        getLoadDialogHelper().showLoad(this, true);
        HttpCallback callback = HttpCallbackUtil.wrap(new HttpEntityCallback<UserEntity>() {
            @Override
            public void onSuccess(final UserEntity entity, int requestId) {

                // The registration event is logged with mode phone_login and the user id only when
                // is_register is 1; every other value skips it.
                if(entity.is_register == 1) {
                    Map<String,String> map = new HashMap<>();
                    map.put("mode","phone_login");
                    map.put("id",entity.user_id);
                    UmengUtil.EventLogger.logEvent("user_register", "注册用户数", map);
                }

                // When an invitation code is needed, no access token is stored here, and the
                // invite page receives the mobile and invitation_token to continue. Otherwise the
                // token is stored first and the profile is then requested. completeLogin runs only
                // when that request succeeds, and a failure repeats the login-failure toast and
                // clears the code field.
                if ("yes".equals(entity.is_need_invitation_code)) {
                    Map map = new HashMap();
                    map.put("mobile", phoneNumber);
                    map.put("invitation_token", entity.invitation_token);
                    RouteNavigator.openWeexPage(true, "login/inviteCode.js", map);

                } else {
                    // 接口返回access token
                    UserSession.setAccessToken(entity.access_token);
                    // 获取用户资料
                    UserSession.fetchUserInfo(entity.user_id, new HttpEntityCallback<UserInfoEntity>() {
                        @Override
                        public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                            ToastUtils.showLong(getApplication(), "登录失败，请检查网络");
                            loginPwd.setText("");
                        }

                        @Override
                        public void onSuccess(UserInfoEntity userInfo, int requestId) {
                            OtherLoginModule.completeLogin(userInfo);
                        }
                    });
                }

            }

            @Override
            public void onFinish(int requestId) {
                super.onFinish(requestId);
                getLoadDialogHelper().close();
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode,
                               String message, String data) {
                ToastUtils.showLong(getApplication(), "登录失败，请检查网络");
                loginPwd.setText("");
            }
        });
        // Timestamped params from HttpParamsFactory, extended with mobile, the typed code and the
        // stored sms_token.
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("mobile", phoneNumber);
        httpParams.put("code", pwd);
        httpParams.put("sms_token", sms_token);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.appservice.example/api/auth/login", null
                , httpParams, true
                , callback);
    }

    /**
     * Drives the resend button from the countdown; onFinish restores its green text and makes it
     * clickable again.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            yzmBtn.setText("重新获取");
            yzmBtn.setTextColor(Color.parseColor("#17DC93"));
            yzmBtn.setClickable(true);
        }

        /**
         * Remaining time is shown as whole seconds by integer division, e.g. 42,500 ms → 42.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            yzmBtn.setClickable(false);
            yzmBtn.setTextColor(Color.parseColor("#9DA4B3"));
            yzmBtn.setText("请稍后("+millisUntilFinished/1000+"s)");
        }
    }

    public boolean checkCode() {
        if (sms_token.equals("")) {
            ToastUtils.showShort(getApplication(), "请获取验证码");
            return false;
        }
        return true;
    }

    /**
     * Checks length only, so any 11 characters pass, digits or not. getYzm trims before calling it
     * but Login does not, so a number with surrounding spaces fails there.
     */
    public boolean checkIphoto(String str) {
        if (str.length() != 11) {
            ToastUtils.showShort(getApplication(), "手机格式错误");
            return false;
        }
        return true;
    }

    /**
     * Returns true once the request is sent, not when a code arrives; false only when the number
     * fails checkIphoto.
     */
    public boolean getYzm() {
        String phoneNumber = loginName.getText().toString().trim();
        if (checkIphoto(phoneNumber)) {
            HttpCallback callback = HttpCallbackUtil.wrap(new HttpStringCallback() {
                @Override
                public void onSuccess(String t, int requestId) {
                    // An empty body counts as failure. Otherwise the countdown starts before the
                    // JSON is parsed, then the reply's sms_token replaces the stored one and focus
                    // moves to the code field.
                    if(!TextUtils.isEmpty(t)) {
                        if (time != null) {
                            time.start();
                        }
                        JSONObject ret = JSON.parseObject(t);
                        sms_token = ret.getString("sms_token");
                        loginPwd.requestFocus();
                    } else {
                        ToastUtils.showLong(getApplication(), "验证码获取失败");
                    }
                }

                @Override
                public void onFail(int httpStatus, int code, int errorCode,
                                   String message, String data) {
                    // Failures with any other error code show nothing.
                    if (errorCode == 50003) {
                        ToastUtils.showLong(getApplication(), message);
                    }
                }
            });
            HttpParams httpParams = HttpParamsFactory.createTimestampParams();
            httpParams.put("mobile", phoneNumber);
            IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.appservice.example/api/auth/sendCode", null
                    , httpParams, false,
                    callback);
            return true;
        }
        return false;
    }

    @Override
    protected boolean needSwipeBack() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after destroy. Nulling makes
        // getYzm's null check skip start if a code reply arrives later.
        if(time != null) {
            time.cancel();
            time = null;
        }
    }
}
