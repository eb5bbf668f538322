/*
 * Static handlers serve calls arriving on a Flutter method channel: each one reads the channel
 * arguments as a fastjson map, then either drives native UI (toasts, loading dialog, input popup,
 * finishing activities, chat, agreement page) or does network work and answers through the
 * MethodChannel.Result. HTTP calls go through buildHttpCallback: on success it hands the raw
 * response string to Flutter, and when the request finishes it hides the loading dialog. File
 * uploads take two steps per file. requestUploadToken fetches a token, and on success
 * uploadToQiniu sends the file and replies with its URL and index. Several handlers take the
 * resumed activity from IQuestApplication and cast it to WBBaseActivity, so they rely on one being
 * in front.
 */
package iquest.aiyuangong.com.iquest.flutter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.HttpRequestHelper;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpStringCallback;
import com.weexbox.core.util.ActivityManager;

import io.flutter.plugin.common.MethodChannel;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.DelayUtil;
import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.HostConfig;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.entity.QiniuTokenEntity;
import iquest.aiyuangong.com.iquest.dialog.EditTextPopup;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.module.QiniuUploader;
import iquest.aiyuangong.com.iquest.ui.im.ImConversationActivity;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.utils.http.HttpUptokenEntityCallback;
import iquest.aiyuangong.com.iquest.weex.module.NativeModule;
import iquest.aiyuangong.com.iquest.weex.module.NetworkModule;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterModule {
  /**
   * Non-map arguments or an empty url end the call without a reply. A url not starting with "http"
   * is treated as relative and prefixed with the app host, so "api/x" becomes the host followed by
   * "api/x". Both http and https urls are used as given.
   */
  public static void sendHttpRequest(Object arguments, @NonNull MethodChannel.Result result){
    if (arguments instanceof Map){
      JSONObject jsonObject = new JSONObject((Map) arguments);
      String url = jsonObject.getString("url");
      if (TextUtils.isEmpty(url)) return;
      if (!url.startsWith("http")){
        url = "https://www.app-host.example/"+url;
      }
      String method = jsonObject.getString("method");
      Map<String,Object> params = null;
      if (jsonObject.get("params")!=null){
        // Serialising params to a JSON string and parsing it back yields a plain fastjson map,
        // whatever map type the channel delivered.
        params = (Map) JSON.parse(JSON.toJSONString(jsonObject.get("params")));
      }
      HttpParams httpParams = new HttpParams(params);
      // Every request gets a timestrap entry in whole seconds: the current milliseconds divided by
      // 1000.
      httpParams.put("timestrap",new Date().getTime() / 1000L);
      // Only the exact lowercase "post" selects a JSON POST. Any other value, such as "POST" or
      // "get", is sent as a GET.
      if (method.equals("post")){
        // Builds that are neither dev nor production use the overload without the extra true flag.
        // Dev and production builds pass it.
        if (!HostConfig.isDevBuild() && !HostConfig.isProductionBuild()) {
          new HttpRequestHelper(null).sendPostJsonRequest(url,null,httpParams,buildHttpCallback(result));
        }else {
         new HttpRequestHelper(null).sendPostJsonRequest(url,null,httpParams,true, buildHttpCallback(result));
        }
      }else {
        new HttpRequestHelper(null).sendGetRequest(url,null,httpParams,buildHttpCallback(result));
      }
    }
  }

  /**
   * On failure Flutter gets no reply through this callback, only a toast. On success the response
   * string is passed on unchanged.
   */
  public static HttpCallback buildHttpCallback(@NonNull MethodChannel.Result result){
    if (result==null) return null;
    return HttpCallbackUtil.wrap(new HttpStringCallback() {
      @Override
      public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
        // The server message is toasted only when code is 200. Any other failure gets the
        // generic network text.
        if (code == 200){
          ToastUtils.showShort(IQuestApplication.getAppContext(),message);
        }else {
          ToastUtils.showShort(IQuestApplication.getAppContext(),"网络异常");
        }
      }

      @Override
      public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Hides the dialog of whatever activity is resumed when the request ends, which may not be
        // the one that showed it.
        hideLoading();
      }

      @Override
      public void onSuccess(String response, int id) {
         result.success(response);
      }
    });
  }

  public static void showToast(Object arguments){
    if (arguments instanceof  Map) {
      JSONObject jsonObject = new JSONObject((Map) arguments);
      // The toast uses the application context, so no activity is needed.
      ToastUtils.showShort(IQuestApplication.getAppContext(),jsonObject.getString("message"));
    }
  }

  /**
   * Starts one token request per entry in files, and every entry shares the one type. Each entry
   * is tagged with its position, so the replies, which can come back in any order, carry the index
   * of the file they belong to.
   */
  public static void uploadFiles(Object arguments,@NonNull MethodChannel.Result result){
    if (arguments instanceof Map){
      JSONObject jsonObject = new JSONObject((Map) arguments);
      String type = jsonObject.getString("type");
      JSONArray array = jsonObject.getJSONArray("files");
      for (int i = 0; i < array.size() ; i++) {
        NetworkModule.LoadEntity loadEntity = new NetworkModule.LoadEntity();
        loadEntity.setIndex(i);
        loadEntity.setType(type);
        loadEntity.setUrl(array.getString(i));
        requestUploadToken(loadEntity,result);
      }
    }
  }

  public static void showLoading(){
    WBBaseActivity activity = (WBBaseActivity) IQuestApplication.getResumedActivity();
    activity.getLoadDialogHelper().showLoad(IQuestApplication.getResumedActivity(),true);
  }

  /**
   * The dialog fields are read from the nested params object, not from the top-level arguments. A
   * missing limit reads as 0 through getIntValue.
   */
  public static void showInputDialog(Object arguments,@NonNull MethodChannel.Result result){
    if (arguments instanceof Map){
      JSONObject jsonObject = new JSONObject((Map) arguments);
      jsonObject = jsonObject.getJSONObject("params");
      String title = jsonObject.getString("title");
      String placeholder = jsonObject.getString("placeholder");
      int limit = jsonObject.getIntValue("limit");
      String cancle = jsonObject.getString("cancle");
      String submit = jsonObject.getString("submit");
      // The typed text is replied as a serialised weexbox Result whose data holds it under text,
      // so input "hi" gives data {"text":"hi"}.
      NativeModule.InputCallback inputCallback = input -> {
        if (result != null){
          com.weexbox.core.model.Result r = new com.weexbox.core.model.Result();
          Map<String,Object> map = new HashMap<>();
          map.put("text",input);
          r.setData(map);
          String resultStr = JSON.toJSONString(r);
          result.success(resultStr);
        }
      };
      EditTextPopup dialog = new EditTextPopup(IQuestApplication.getResumedActivity());
      dialog.showWithInput(title,placeholder,limit,cancle,submit,inputCallback);
    }
  }

  /**
   * With method "get", the stored string for key is replied, or an empty string if none is stored.
   * Any other method, including a missing one, stores value under key and sends no reply.
   */
  public static void accessPreference(Object arguments,@NonNull MethodChannel.Result result){
    if (arguments instanceof Map){
      JSONObject jsonObject = new JSONObject((Map) arguments);
      String method = jsonObject.getString("method");
      String key = jsonObject.getString("key");
      if ("get".equals(method)){
        result.success(PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getString(key,""));
      }else {
        String value = jsonObject.getString("value");
        PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString(key,value);
      }
    }
  }

  /**
   * A count above 0 finishes the last count activities in ActivityManager's list. With 5 tracked
   * and count 2 this is subList(3,5), and Math.max clamps a larger count to the whole list. A
   * count of 0 or less, or non-map arguments, finishes only the resumed activity.
   */
  public static void finishActivities(Object arguments){
    if (arguments instanceof Map){
      JSONObject jsonObject = new JSONObject((Map) arguments);
      int count = jsonObject.getIntValue("count");
      if (count > 0){
        List<Activity> activityList = ActivityManager.getInstance().getAllActivities().subList(Math.max(0, ActivityManager.getInstance().getAllActivities().size() - count),ActivityManager.getInstance().getAllActivities().size());
        for (int i = 0; i < activityList.size() ; i++) {
          Activity activity = activityList.get(i);
          activity.finish();
        }
      }else {
        IQuestApplication.getResumedActivity().finish();
      }
    }else {
      IQuestApplication.getResumedActivity().finish();
    }
  }

  public static void requestUploadToken(NetworkModule.LoadEntity loadEntity, @NonNull MethodChannel.Result result){
    // Null token data and failed requests both reply an error, posted through DelayUtil.post. A
    // token leads straight to the upload.
    HttpUptokenEntityCallback httpCallback = new HttpUptokenEntityCallback<QiniuTokenEntity>() {
      @Override
      public void onSuccess(QiniuTokenEntity data, int id) {
        if (data != null) {
          uploadToQiniu(loadEntity,data,result);
        } else {
          DelayUtil.post(()->{
            result.error("-1","-1","服务器异常，稍后重试");
          });
        }
      }

      @Override
      public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
        DelayUtil.post(()->{
          // code and errorCode are passed as strings in the code and message slots.
          result.error(code + "",errorCode + "","服务器异常，稍后重试");
        });
      }
    };
    HttpParams httpParams = HttpParamsFactory.createTimestampParams();
    httpParams.put("appId", "iquest");
    // The picture type selects the image group and folder. Every other type gets the video ones.
    if (loadEntity.type.equals(NetworkModule.LoadEntity.Companion.getTypePic())) {
      httpParams.put("group", "iquestimage");
      httpParams.put("uploadDir", "iquestimage/");
    } else {
      httpParams.put("group", "iquestvideo");
      httpParams.put("uploadDir", "iquestvideo/");
    }
    // The request goes through the no-filter helper, with false passed as the fourth argument.
    IQuestApplication.getNoFilterHttpRequest().sendGetRequest("https://www.app-host.example/api/common/file/uptoken", null, httpParams, false, HttpCallbackUtil.wrap(httpCallback));
  }

  /**
   * The file at the local path in loadEntity.url is uploaded with the token. The public URL is the
   * token's host followed by the returned key, so host "H/" and key "a.jpg" give "H/a.jpg".
   * Success replies with that url and the entry's index as a JSON string.
   */
  public static void uploadToQiniu(NetworkModule.LoadEntity loadEntity,QiniuTokenEntity qiniuTokenEntity,@NonNull MethodChannel.Result result) {
    WBBaseActivity activity = (WBBaseActivity) IQuestApplication.getResumedActivity();
      QiniuUploader.uploadFile(activity, loadEntity.type,qiniuTokenEntity, loadEntity.url, (key, info, response) -> {
        String url = qiniuTokenEntity.host+ key;
        if (info.isOK()) {
          JSONObject j = new JSONObject();
          j.put("url", url);
          j.put("index", loadEntity.getIndex());
          DelayUtil.post(()->{
            result.success(j.toJSONString());
          });
        } else {
          DelayUtil.post(()->{
            result.error("-1","-1","上传失败，请检查网络");
          });
        }
      });
  }

  public static void hideLoading(){
    WBBaseActivity activity = (WBBaseActivity) IQuestApplication.getResumedActivity();
    activity.getLoadDialogHelper().close();
  }

  /**
   * When from is place_order, static fields on ImConversationActivity are set to state 3 and the
   * video id before the chat opens. Other sources leave those fields as an earlier call set them.
   */
  public static void openConversation(Object arguments, BaseActivity activity){
    if (arguments instanceof Map){
      JSONObject jsonObject = new JSONObject((Map) arguments);
      String userId = jsonObject.getString("userId");
      String userName = jsonObject.getString("userName");
      String from = jsonObject.getString("from");
      int videoId = jsonObject.getIntValue("videoId");
      boolean finish = jsonObject.getBooleanValue("finish");
      if ("place_order".equals(from)){
        ImConversationActivity.stateType = 3;
        ImConversationActivity.orderVideoId = videoId;
      }
      RongIMModule.openPrivateChat(IQuestApplication.getResumedActivity(), userId, userName);
      // With finish set, the passed activity is finished 800 ms after the chat is started, not at
      // once. A null activity skips this step.
      if (finish && activity != null){
        DelayUtil.postDelayed(new Runnable() {
          @Override
          public void run() {
            activity.finish();
          }
        },800);
      }
    }
  }

  public static void openAgreementPage(Object arguments){
    if (arguments instanceof Map){
      JSONObject json = new JSONObject((Map) arguments);
      String params = json.getString("arguments");
      // Only a non-empty string under the key arguments is passed on to open the agreement page.
      if (!TextUtils.isEmpty(params)){
        JumpActivityModule.StartActivityByAgreement(params);
      }
    }
  }
}
