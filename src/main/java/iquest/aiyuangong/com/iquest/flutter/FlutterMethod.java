/*
 * Registers a handler on the Flutter view's "iquest" method channel that routes each call by
 * method name to a static native handler, forwarding the call's arguments unchanged. Calls that
 * need an answer also get the channel's result. The activity given at construction is captured for
 * opening conversations, and unknown names are reported back as not implemented.
 */
package iquest.aiyuangong.com.iquest.flutter;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.module.OtherLoginModule;
import iquest.aiyuangong.com.iquest.module.PlayModule;

import java.util.Map;

/**
 * The Flutter page's method channel: each call goes to the native handler of the same name.
 */
public class FlutterMethod {

    public static final String CHANNEL = "iquest";

    public FlutterMethod(FlutterView view, BaseActivity activity) {
        // Only the cases that pass result reply to Flutter; showToast, showLoading, hideLoading,
        // finishActivities, openConversation and openAgreementPage run their effect without
        // sending any reply.
        new MethodChannel(view, CHANNEL).setMethodCallHandler((call, result) -> {
            Object arguments = call.arguments;
            switch (call.method) {
                case "sendHttpRequest":
                    FlutterModule.sendHttpRequest(arguments, result);
                    break;
                case "showToast":
                    FlutterModule.showToast(arguments);
                    break;
                case "uploadFiles":
                    FlutterModule.uploadFiles(arguments, result);
                    break;
                case "showLoading":
                    FlutterModule.showLoading();
                    break;
                case "hideLoading":
                    FlutterModule.hideLoading();
                    break;
                case "showInputDialog":
                    FlutterModule.showInputDialog(arguments, result);
                    break;
                case "accessPreference":
                    FlutterModule.accessPreference(arguments, result);
                    break;
                case "finishActivities":
                    FlutterModule.finishActivities(arguments);
                    break;
                case "openConversation":
                    FlutterModule.openConversation(arguments, activity);
                    break;
                case "openAgreementPage":
                    FlutterModule.openAgreementPage(arguments);
                    break;
                case "payWithChannel":
                    // The raw cast requires the arguments to be a Map, which is wrapped in a
                    // fastjson JSONObject; any other argument type throws ClassCastException here.
                    PlayModule.payWithChannel(new JSONObject((Map) arguments), result);
                    break;
                case "requestAliPayLogin":
                    OtherLoginModule.requestAliPayLogin(result);
                    break;
                // Lets the Dart caller see that the method has no native handler.
                default:
                    result.notImplemented();
            }
        });
    }
}
