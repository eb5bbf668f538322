/*
 * Bridges Weex JavaScript calls to native Android features: third-party login and sharing,
 * payment, instant-message sending and do-not-disturb settings, permission checks, popups, video
 * picking and recording, image preview, routing and app updates. Methods marked uiThread=true run
 * on the main thread and, where they take a JSCallback, answer JS through it. The uiThread=false
 * methods return their value synchronously. Arguments arrive as fastjson objects, and nested
 * "params" are often turned into text and parsed again. Several methods hand work to a helper
 * module and then register a listener on the app Event bus with the current activity, so a later
 * native event reaches the JS callback.
 */
package iquest.aiyuangong.com.iquest.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weexbox.core.event.Event;
import com.weexbox.core.model.Result;
import com.weexbox.core.module.BaseModule;
import com.weexbox.core.util.ActivityManager;
import com.weexbox.core.util.AndroidUtil;

import io.rong.imlib.model.Conversation;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.PermissionUtil;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.callback.CompletionCallback;
import iquest.aiyuangong.com.iquest.callback.ResultCallback;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.dialog.EditTextPopup;
import iquest.aiyuangong.com.iquest.dialog.ScoreEnterDialog;
import iquest.aiyuangong.com.iquest.dialog.TaskPopup;
import iquest.aiyuangong.com.iquest.im.message.DetailMessage;
import iquest.aiyuangong.com.iquest.im.message.InviteMessage;
import iquest.aiyuangong.com.iquest.im.message.ScoreMessage;
import iquest.aiyuangong.com.iquest.im.message.ShareMessage;
import iquest.aiyuangong.com.iquest.im.message.TaskMessage;
import iquest.aiyuangong.com.iquest.im.module.MessageSender;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.module.AppVersionStore;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.module.OtherLoginModule;
import iquest.aiyuangong.com.iquest.module.PlayModule;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.module.VideoRecordDao;
import iquest.aiyuangong.com.iquest.module.WeexHideStore;
import iquest.aiyuangong.com.iquest.service.AppUpdateService;
import iquest.aiyuangong.com.iquest.service.DownloadAppProcessService;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.utils.AppUtils;
import iquest.aiyuangong.com.iquest.utils.PhotoLauncher;
import iquest.aiyuangong.com.iquest.utils.PlatformUmengShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Each public method annotated with JSMethod can be called from Weex JS by its method name.
 * setSharePanel is a plain static helper that share calls.
 */
public class NativeModule extends BaseModule {

    /**
     * Receives the text confirmed in EditTextPopup. backApply's implementation forwards it to JS
     * as data.text.
     */
    public interface InputCallback{
        void onInput(String inputText);
    }

    /**
     * HM-原生封装整体控件组装
     */
    public static void setSharePanel(JSONObject arguments, BaseActivity activity) {
        // Static, so it needs only the arguments and a BaseActivity. Besides the text fields it
        // reads two optional arrays, "share" and "operate", which go on to shareWithOptions.
        String desc = arguments.getString("desc");
        String title = arguments.getString("title");
        String url = arguments.getString("url");
        String image = arguments.getString("image");
        JSONArray shareImage = arguments.getJSONArray("share");
        JSONArray operate = arguments.getJSONArray("operate");
        PlatformUmengShare.ShareParams shareParams = new PlatformUmengShare.ShareParams();
        shareParams.activity = activity;
        shareParams.title = title;
        shareParams.description = desc;
        shareParams.imageUrl = image;
        shareParams.shareUrl = url;
        // Every override only defers to ShareListener's defaults, so nothing in this panel reports
        // back to JS.
        shareParams.listener = new PlatformUmengShare.ShareListener(){
            @Override
            public void onStartPlatform(int type) {
                super.onStartPlatform(type);
            }

            @Override
            public void onResultPlatform(int type) {
                super.onResultPlatform(type);
            }

            @Override
            public void onErrorPlatform(int type, Throwable throwable) {
                super.onErrorPlatform(type, throwable);
            }

            @Override
            public void onCancelPlatform(int type) {
                super.onCancelPlatform(type);
            }
        };

        // A missing "share" or "operate" key gives null rather than an empty array. toArray(new
        // String[0]) returns a String array sized to the list, so ["a","b"] becomes a two-element
        // String[].
        String[] shareArr = (shareImage != null) ? shareImage.toArray(new String[0]) : null;
        String[] itemArr = (operate != null) ? operate.toArray(new String[0]) : null;
        PlatformUmengShare.shareWithOptions(shareParams, shareArr, itemArr);
    }

    /**
     * HM-调用授权接口并获取openid
     */
    @JSMethod(uiThread = true)
    public void authBindPlatform(String type, JSCallback callback) {
        // Only "wechat", "qq" and "weibo" map to a platform. Any other string leaves platform
        // null, and that null is still passed to authPlatform.
        SHARE_MEDIA platform = null;
        switch (type) {
            case "wechat":
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case "qq":
                platform = SHARE_MEDIA.QQ;
                break;
            case "weibo":
                platform = SHARE_MEDIA.SINA;
                break;
        }
        OtherLoginModule.authPlatform(new OtherLoginModule.AuthCallback() {
            @Override
            public void onAuthComplete(Map<String, String> result) {
                HashMap<String, String> map = new HashMap<>();
                // The platform's "uid" is returned to JS under the key "openid". Cancel and error
                // answer JS with status -1.
                map.put("openid",result.get("uid"));
                map.put("name",result.get("name"));
                callback.invoke(map);
            }

            @Override
            public void onCancel() {
                Result result = new Result();
                result.setStatus(-1);
                callback.invoke(result);
            }

            @Override
            public void onError() {
                Result result = new Result();
                result.setStatus(-1);
                callback.invoke(result);
            }

        },platform);
    }

    /**
     * HM-原生弹出输入框返回文字接口
     */
    @JSMethod(uiThread = true)
    public void backApply(JSONObject arguments, JSCallback callback) {
        // params is turned into text and parsed again, so this works whether JS sent a nested
        // object or a JSON string.
        JSONObject object = JSON.parseObject(arguments.get("params").toString());
        String headTitle = object.getString("title");
        String text = object.getString("placeholder");
        // getIntValue yields 0 when "limit" is absent.
        int max = object.getIntValue("limit");
        String canlceBtn = object.getString("cancle");
        String sureBtn = object.getString("submit");

        InputCallback inputCallback = new InputCallback(){
            @Override
            public void onInput(String inputText) {
                // The text is wrapped as data.text in a Result with its default status. Nothing is
                // sent when callback is null.
                if (callback != null){
                    Result result = new Result();
                    Map<String, Object> data = new HashMap<>();
                    data.put("text", inputText);
                    result.setData(data);
                    callback.invoke(result);
                }
            }
        };

        EditTextPopup editTextPopup = new EditTextPopup(getActivity());
        editTextPopup.showWithInput(headTitle,text,max,canlceBtn,sureBtn,inputCallback);
    }

    /**
     * HM-原生权限检测
     */
    @JSMethod(uiThread = true)
    public void checkPermissions(JSONObject arguments,final JSCallback callback){
        // Type 0 returns at once and the callback is never invoked. Only type 1 picks a permission
        // set; other values leave permissions null.
        int type = arguments.getIntValue("type");
        if (type == 0) {
            return;
        }
        String[] permissions = null;
        if (type == 1) {
            // 1: 定位
            permissions = PermissionUtil.locationPermissions;
        }
        // The event name joins the activity's hashCode with "PermissionsResult", so a listener
        // only hears results named for this activity. Whatever the payload, JS gets an empty
        // Result.
        Event.Companion.register(getActivity(), getActivity().hashCode() + "PermissionsResult", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> hashMap) {
                Result result = new Result();
                callback.invoke(result);
                return null;
            }
        });
        // When requestPermissions returns false, the callback is answered here instead of through
        // the event. 112 is the request code passed along.
        if (!PermissionUtil.requestPermissions(getActivity(), 112, permissions)){
            Result result = new Result();
            callback.invoke(result);
        }
    }

    /**
     * HM-检测当前版本更新状态
     */
    @JSMethod(uiThread = false)
    public JSONObject currentVersionUpdateState(){
        // The version info is serialized and parsed back, so JS receives a plain JSONObject.
        // uiThread=false lets the value be returned directly rather than through a callback.
        String versionStates = JSON.toJSONString(AppVersionStore.getVersionInfo());
        return JSON.parseObject(versionStates);
    }

    /**
     * HM-免打扰(消息免打扰)：获取，设置
     */
    @JSMethod(uiThread = true)
    public void freeMessage(JSONObject arguments, JSCallback callback) {
        // conversationType "1" means private and "3" means group; anything else leaves type null.
        // "get" passes type on even when it is null, while "set" answers -1 for it.
        String api = arguments.getString("type");
        String conversationType = arguments.getString("conversationType");
        String chatGroupId = arguments.getString("targetId");
        Conversation.ConversationType type = null;
        if (conversationType.equals("1")) {
            type = Conversation.ConversationType.PRIVATE;
        } else if (conversationType.equals("3")) {
            type = Conversation.ConversationType.GROUP;
        }
        if (api.equals("get")) {
            RongIMModule.queryNotificationStatus(chatGroupId, type, new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    Result result = new Result();
                    // 返回数据status:0免打扰开，数据status:1免打扰关
                    result.setStatus((boolean) obj ? 0 : 1);
                    callback.invoke(result);
                }
            });

        } else if (api.equals("set")) {
            // isFreeMessage is read as a Boolean, so an absent key is caught here. The second read
            // yields the same value, unboxed for the setter.
            if (arguments.getBoolean("isFreeMessage") != null && type != null) {
                RongIMModule.setNotificationStatus(chatGroupId, type, arguments.getBoolean("isFreeMessage"), new CompletionCallback() {
                    @Override
                    public void onError(int code) {
                        Result result = new Result();
                        // status:-1，设置失败
                        result.setStatus(-1);
                        callback.invoke(result);
                        // The toast is shown only while the activity is not finishing.
                        if (!getActivity().isFinishing()) {
                            ToastUtils.showShort(getActivity().getApplicationContext(), "消息免打扰失败");
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Result result = new Result();
                        // Success answers with a default Result.
                        callback.invoke(result);
                    }
                });
            } else {
                Result result = new Result();
                //返回数据status:-1,设置失败
                result.setStatus(-1);
                callback.invoke(result);
            }
        }
    }

    /**
     * HM-取消设置任务关系
     */
    @JSMethod(uiThread = true)
    public void ignoreTaskRelation(){
        // The string "true" is stored before layout_change is emitted with no payload.
        WeexHideStore.setWeexHide("true");
        Event.Companion.emit("layout_change", null);
    }


    /**
     * HM-原生弹出好评分分值接口
     */
    @JSMethod(uiThread = true)
    public void inviteBounced(JSONObject arguments, JSCallback callback) {
        // params supplies userId, userName and portrait, which are copied into a UserInfoEntity.
        // The dialog is attached to the resumed activity and receives the JS callback itself, so
        // any answer to JS comes from the dialog.
        JSONObject params = arguments.getJSONObject("params");
        UserInfoEntity userInfoEntity = new UserInfoEntity();
        userInfoEntity.setId(params.getString("userId"));
        userInfoEntity.setName(params.getString("userName"));
        userInfoEntity.setAvatar(params.getString("portrait"));
        new ScoreEnterDialog(IQuestApplication.getResumedActivity(), userInfoEntity, callback).show();
    }

    /**
     * HM-检查是否安装相关app
     */
    @JSMethod(uiThread = true)
    public void isInstallApp(JSONObject arguments, JSCallback callback) {
        // The requested channel is echoed back in data.remote_channel in each answer this method
        // gives. Channels other than "wx" and "alipay" get no answer at all.
        String remote_channel = arguments.getString("remote_channel");
        Result result = new Result();
        Map<String, Object> data = new HashMap<>();
        data.put("remote_channel", remote_channel);
        result.setData(data);
        if (remote_channel.equals("wx")) {
            if (AppUtils.isWeChatInstalled(getActivity())) {
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                // WeChat must be installed and report a supported API value of at least 570425345
                // for status 0. Otherwise status -1 is sent, followed by a toast.
                boolean supportWx = api.getWXAppSupportAPI() >= 570425345;
                if (supportWx) {
                    result.setStatus(0);
                    callback.invoke(result);
                } else {
                    result.setStatus(-1);
                    callback.invoke(result);
                    ToastUtils.showShort(IQuestApplication.getAppContext(), "该微信版本不支持微信支付");
                }
            } else {
                result.setStatus(-1);
                callback.invoke(result);
                ToastUtils.showShort(IQuestApplication.getAppContext(), "您还没有安装微信，请先安装微信客户端");
            }
        } else if (remote_channel.equals("alipay")) {
            if (AppUtils.isAlipayInstalled(getActivity())) {
                result.setStatus(0);
                callback.invoke(result);
            } else {
                result.setStatus(-1);
                callback.invoke(result);
                ToastUtils.showShort(IQuestApplication.getAppContext(), "您还没有安装支付宝，请先安装支付宝客户端");
            }
        }
    }

    /**
     * HM-获取原生导航高度
     */
    @JSMethod(uiThread = false)
    public int nativeNavigationHeight(){
        // Returned as stored in ScreenUtil, with no conversion to viewport units, unlike
        // nativeTabBarHeight.
        return ScreenUtil.navigationHeight;
    }

    /**
     * HM-获取原生tabbar高度，需要根据设计稿的高度做比例转换
     */
    @JSMethod(uiThread = false)
    public int nativeTabBarHeight(){
        // Scales the pixel height into Weex viewport units; multiplying before dividing keeps
        // precision under integer division. Example: viewport 750, tab bar 150 px and screen 1080
        // px give 750*150/1080 = 104.
        return mWXSDKInstance.getInstanceViewPortWidth() * ScreenUtil.tabBarHeight / AndroidUtil.getScreenWidth(getActivity());
    }

    /**
     * HM-原生路由字段
     */
    @JSMethod(uiThread = true)
    public void open(Map map){
        // Routes on "name": chatCommand, native, task_list and publish_video_show. Any other name
        // does nothing.
        String name = map.get("name").toString();
        if (name.equals("chatCommand")) {
            JSONObject params = JSON.parseObject(map.get("params").toString());
            String conversationType = params.get("conversationType").toString();
            String chatGroupId = params.get("targetId").toString();
            String title = params.get("userName").toString();
            List<Activity> activities = null;
            // count, when present, says how many of the most recent tracked activities to finish
            // once the chat is opened.
            if (params.get("count") != null) {
                int count = Integer.valueOf(params.get("count").toString());
                List<Activity> listActivities = ActivityManager.getInstance().getAllActivities();
                if (count > 0) {
                    int length = listActivities.size();
                    int startIndex = listActivities.size() - count;
                    // The start index never drops below 1, so the activity at index 0 survives.
                    // Example: with 5 activities, count 2 gives subList(3,5); count 9 gives -4,
                    // which is clamped to 1, so indices 1 to 4 are finished.
                    startIndex = startIndex < 1 ? 1 : startIndex;
                    activities = listActivities.subList(startIndex, length);
                }
            }
            // "1" opens a private chat and any other non-empty value opens a group chat. An empty
            // type opens nothing, but count still finishes activities.
            if (!TextUtils.isEmpty(conversationType)) {
                if (conversationType.equals("1")) {
                    RongIMModule.openPrivateChat(IQuestApplication.getResumedActivity(), chatGroupId, title);
                } else {
                    RongIMModule.openGroupChat(IQuestApplication.getResumedActivity(), chatGroupId, title);
                }
            }
            // Finishing happens after the chat is opened, on the slice computed before it.
            if (activities != null) {
                for (int i = 0; i < activities.size(); i++) {
                    activities.get(i).finish();
                }
            }
        } else if (name.equals("native")) {
            JSONObject params = JSON.parseObject(map.get("params").toString());
            // The url is handed to JumpActivityModule, which starts the matching activity.
            JumpActivityModule.StartActivityByAgreement(params.get("url").toString());

        } else if (name.equals("task_list")) {
            // 切换tab跳转到任务列表并退出栈中至MainActivity
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("toIndex", 1);
            objectMap.put("refresh",true);
            Event.Companion.emit("main_switch_tab", objectMap);
            // The top activity is cast to MainActivity and is the one kept while the other tracked
            // activities are finished.
            MainActivity activity = (MainActivity) ((IQuestApplication) getActivity().getApplication()).getTopActivity();
            ActivityManager.getInstance().finishAllActivityExcept(activity);
        } else if (name.equals("publish_video_show")) {
            // Here params is the video path itself, not a JSON object.
            String path = map.get("params").toString();
            // 切换到首个tab
            JumpActivityModule.switchMainTab(0);
            // The record is stored with an empty first field and 1 before upload_video is emitted.
            VideoRecordDao.saveVideoRecord("", path, 1);
            Event.Companion.emit("upload_video", null);
        }
    }

    /**
     * HM-第三方分享
     */
    @JSMethod(uiThread = true)
    public void openShare(JSONObject arguments, JSCallback callback){
        // Null arguments give a toast and no callback.
        if (arguments == null) {
            ToastUtils.showLong(IQuestApplication.getAppContext(), "信息为空");
            return;
        }
        int type = arguments.getIntValue("type");
        String title = arguments.getString("title");
        String desc = arguments.getString("desc");
        String url = arguments.getString("url");
        String image = arguments.getString("image");

        PlatformUmengShare.ShareParams shareParams = new PlatformUmengShare.ShareParams();

        shareParams.activity = (BaseActivity) getActivity();
        shareParams.title = title;
        shareParams.description = desc;
        shareParams.imageUrl = image;
        shareParams.shareUrl = url;
        // Unlike setSharePanel, this listener answers JS with a default Result when a platform
        // starts. Results, errors and cancels send nothing.
        shareParams.listener = new PlatformUmengShare.ShareListener(){
            @Override
            public void onStartPlatform(int type) {
                super.onStartPlatform(type);
                if (callback != null){
                    Result result = new Result();
                    callback.invoke(result);
                }
            }

            @Override
            public void onResultPlatform(int type) {
                super.onResultPlatform(type);
            }

            @Override
            public void onErrorPlatform(int type, Throwable throwable) {
                super.onErrorPlatform(type, throwable);
            }

            @Override
            public void onCancelPlatform(int type) {
                super.onCancelPlatform(type);
            }
        };

        // Types 1, 2 and 3 select TYPE_WEIXIN, TYPE_QQ and TYPE_WEIXIN_CIRCLE. Any other value
        // builds the params but shares nothing.
        if(type == 1) {
            PlatformUmengShare.shareDirect(shareParams,PlatformUmengShare.TYPE_WEIXIN);
        } else if(type == 2) {
            PlatformUmengShare.shareDirect(shareParams,PlatformUmengShare.TYPE_QQ);
        } else if(type == 3) {
            PlatformUmengShare.shareDirect(shareParams,PlatformUmengShare.TYPE_WEIXIN_CIRCLE);
        }
    }

    /**
     * HM-选择视频
     */
    @JSMethod(uiThread = true)
    public void openVideo(JSONObject arguments, JSCallback callback){
        if (arguments == null) {
            ToastUtils.showLong(IQuestApplication.getAppContext(), "信息为空");
            return;
        }
        // The limits and the error text are passed on as strings, unparsed.
        String maxDuration = arguments.getString("maxDuration");
        String minDuration = arguments.getString("minDuration");
        String size = arguments.getString("size");
        String error = arguments.getString("error");
        RouteNavigator.openSelectVideo(maxDuration,minDuration,size,error);
        // The listener is registered with the current activity after the selector opens. The
        // event's map goes to JS unchanged, so its keys are whatever the emitter supplies.
        Event.Companion.register(getActivity(), "selectvideo", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> map) {
                if (callback != null) {
                    callback.invoke(map);
                }
                return null;
            }
        });
    }

    /**
     * HM-录制视频
     */
    @JSMethod(uiThread = true)
    public void openVideoRecord(JSONObject arguments, JSCallback callback){
        // arguments is not read. The recorder is opened with null, and its result comes back
        // through the create_task_video event.
        RouteNavigator.openVideoRecordByType(null);
        Event.Companion.register(getActivity(), "create_task_video", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String,?> info) {
                if (callback != null) {
                    callback.invoke(info);
                }
                return null;
            }
        });
    }

    /**
     * HM-录制视频并携带参数推入一个新页面
     */
    @JSMethod(uiThread = true)
    public void openVideoRecordAndPushNewPage(JSONObject arguments){
        // The whole arguments object travels with the fixed string "server".
        RouteNavigator.openVideoRecordWithParams("server", arguments);
    }

    /**
     * HM-支付（微信，阿里）统一
     */
    @JSMethod(uiThread = true)
    public void pay(JSONObject arguments, JSCallback callback) {
        // Only the params sub-object is passed on, and PlayModule receives the same callback to
        // answer JS.
        JSONObject object = arguments.getJSONObject("params");
        PlayModule.payWithCallback(object, callback);
    }

    /**
     * HM-预览大图
     */
    @JSMethod(uiThread = true)
    public void previewOriginalImages(String array, int num){
        // array is a JSON string of objects, and each one contributes its "url". num is passed
        // unchanged to the viewer. An empty array still opens the viewer with an empty list.
        JSONArray jsonArray = JSON.parseArray(array);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String image = JSON.parseObject(jsonArray.get(i).toString()).getString("url");
            list.add(image);
        }
        PhotoLauncher.openPhotoViewer(num,list);
    }

    /**
     * HM-发送自定义消息
     */
    @JSMethod(uiThread = true)
    public void sendMessage(JSONObject arguments, JSCallback callback) {
        // name selects the message class, which is built from params and sent to params.targetId,
        // except for HM:ShareCustom. Unknown names send nothing and leave the callback unanswered.
        String name = arguments.getString("name");
        String conversationType = arguments.getString("conversationType");
        if (name.equals("HM:ScoreCustom")) {
            JSONObject params = arguments.getJSONObject("params");
            ScoreMessage scoreMessage = new ScoreMessage(params);
            MessageSender.sendScoreMessage(params.getString("targetId"), scoreMessage, conversationType, callback);
        } else if (name.equals("HM:TaskCustom")) {
            JSONObject params = arguments.getJSONObject("params");
            TaskMessage taskMessage = new TaskMessage(params);
            MessageSender.sendTaskMessage(params.getString("targetId"), taskMessage, conversationType, callback);
        } else if (name.equals("HM:ShareCustom")) {
            JSONObject params = arguments.getJSONObject("params");
            ShareMessage shareMessage = new ShareMessage(params);
            // One ShareMessage is sent to the "id" of each entry in "list", and the same callback
            // goes with every send.
            JSONArray array = arguments.getJSONArray("list");
            for (int i = 0; i < array.size(); i++) {
                MessageSender.sendShareMessage(array.getJSONObject(i).getString("id"), shareMessage, conversationType, callback);
            }
        } else if (name.equals("HM:InviteMsg")) {
            JSONObject params = arguments.getJSONObject("params");
            InviteMessage inviteMessage = new InviteMessage(params);
            MessageSender.sendInviteMessage(params.getString("targetId"), inviteMessage, conversationType, callback);
        } else if (name.equals("HM:TaskDescMsg")) {
            JSONObject params = arguments.getJSONObject("params");
            DetailMessage detailMessage = new DetailMessage(params);
            MessageSender.sendDetailMessage(params.getString("targetId"), detailMessage, conversationType, callback);
        }
    }

    /**
     * HM-自定义组装分享
     * */
    @JSMethod(uiThread = true)
    public void share(JSONObject arguments, JSCallback callback){
        // Null arguments mean nothing is shown. The callback is not used in either case.
        if (arguments != null) {
            setSharePanel(arguments, (BaseActivity) getActivity());
        }
    }

    /**
     * HM-展示任务提醒接口
     */
    @JSMethod(uiThread = true)
    public void showTaskAlert(JSONObject arguments, JSCallback callback){
        String title = arguments.getString("title");
        // The "content" value becomes the popup's button title.
        String btnTitle = arguments.getString("content");
        TaskPopup taskPopup = new TaskPopup(getActivity());
        taskPopup.showTask(title, btnTitle);
        // JS gets a default Result when the popup is dismissed, not when it is shown.
        taskPopup.setOnDismissCallback(() -> {
            callback.invoke(new Result());
        });
    }

    /**
     * HM-原生任务状态改变
     */
    @JSMethod(uiThread = true)
    public void taskStatusMethod(JSONObject arguments, JSCallback callback){
        // taskInfo is bound to TaskEntity directly, while params is parsed again from text. Absent
        // functionType or id values read as 0 through getIntValue.
        TaskEntity taskEntity = arguments.getObject("taskInfo", TaskEntity.class);
        JSONObject object = JSON.parseObject(arguments.get("params").toString());
        int functionType = object.getIntValue("functionType");
        String comment = object.getString("comment");
        int task_member_id = object.getIntValue("task_member_id");
        int task_apply_id = object.getIntValue("task_apply_id");
        TaskModule.handleTaskAction(taskEntity, getActivity(), functionType, comment, task_member_id, task_apply_id,new TaskModule.TaskCallback(){
            @Override
            public void onTaskFail(TaskEntity entity, String status) {
                if (callback != null){
                    Result result = new Result();
                    result.setStatus(-1);
                    callback.invoke(result);
                }
            }

            @Override
            public void onTaskSuccess(TaskEntity entity, Object rtData, String status) {
                if (callback != null){
                    Result result = new Result();
                    result.setStatus(0);
                    callback.invoke(result);
                }
            }
        });
    }

    /**
     * HM-原生更新app
     */
    @JSMethod(uiThread = true)
    public void versionUpdateControl(){
        // The static flag is set before the service starts. The service is started from the
        // resumed activity.
        AppUpdateService.showLatestTip = true;
        Intent intent = new Intent(IQuestApplication.getResumedActivity(), DownloadAppProcessService.class);
        IQuestApplication.getResumedActivity().startService(intent);
    }

    /**
     * HM-原生友盟统计
     */
    @JSMethod(uiThread = true)
    public void umengStatistics(JSONObject arguments){

    }
}
