/*
 * Hosts a private or group chat screen. The target id, conversation type and title come from the
 * launching URI, and a collapsible task panel (a Weex fragment) sits above the message list.
 * onCreate parses the URI, builds the action bar, may insert a local prompt message chosen by the
 * static stateType, and for private chats asks the server for the task status and the online
 * status. When the status reply reports a task, initWeex loads the panel and registers scroll,
 * layout and refresh listeners that drive showOrHideAnim, which shares isShow and isClickScroll
 * with changeWeexLayout. onDestroy deletes the inserted prompt again, and onStop resets stateType
 * and stateTaskId to zero.
 */
package iquest.aiyuangong.com.iquest.ui.im;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.net.callback.HttpListEntityCallback;
import com.weexbox.core.net.callback.HttpStringCallback;
import com.weexbox.core.util.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.WeexFragmentFactory;
import iquest.aiyuangong.com.iquest.callback.CompletionCallback;
import iquest.aiyuangong.com.iquest.callback.ResultCallback;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.dialog.ChatPopupMenu;
import iquest.aiyuangong.com.iquest.im.message.PromptMessage;
import iquest.aiyuangong.com.iquest.im.message.VideoMessage;
import iquest.aiyuangong.com.iquest.im.module.ImGroupModule;
import iquest.aiyuangong.com.iquest.im.module.ImUserModule;
import iquest.aiyuangong.com.iquest.im.module.MessageHub;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.im.template.PromptMsgTemplate;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.module.WeexHideStore;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;
import iquest.aiyuangong.com.iquest.utils.DeviceUtils;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.weex.module.NetworkModule;
import iquest.aiyuangong.com.iquest.weex.ui.BaseWeexFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 聊天
 */
public class ImConversationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 目标 Id
     */
    private String targetId;

    /**
     * 会话类型
     */
    private Conversation.ConversationType type;

    /**
     * 会话 name
     */
    private String title;

    /**
     * 消息的 ID
     */
     private int msgId = -1;



    /**
     * Task panel fragment. Null means no panel is loaded, and then changeWeexLayout requests the
     * task status again instead of toggling the panel.
     */
    BaseWeexFragment fragment;

    /**
     * Set when the panel is opened by a tap. The next layout_change event with a payload and an
     * unfocused input box is then ignored once instead of closing the panel.
     */
    private boolean isClickScroll = false;

    /**
     * Whether the task panel is expanded. The action bar arrow, the scroll listener and the event
     * handlers all read it.
     */
    private boolean isShow = false;


    /**
     * The panel container and a spacer above the list whose height is animated between 0 and 48dp.
     * Both are looked up at the end of onCreate, after initView and setTitle have run.
     */
    FrameLayout weex_ly;
    private LinearLayout weex_empt_ly;
    /**
     * The message list, used only to decide whether its content overflows the visible area.
     */
    AutoRefreshListView mList;

    private ImageView free_message_icon;
    /**
     * Mirrors the do-not-disturb state reported by the IM module. It is flipped only after a
     * successful change, so the icon follows the stored state.
     */
    private boolean isFreeMessage;

    /**
     * Connects to the IM server only when the URI uses the rong scheme and carries
     * isFromPush=true. Any other value, or a missing parameter, does nothing.
     */
    private void checkWhetherIsFromPush(Uri uri){
        String isFromPush = uri.getQueryParameter("isFromPush");
        if(isFromPush != null && "rong".equals(uri.getScheme())){
            if(isFromPush.equals("true")){
                //从推送进入时，先连接上融云服务器
                RongIMModule.ensureConnected(this, true);
            }
        }
    }

    /**
     * Setting rows under the action bar. setting_layout is hidden each time the task panel is
     * toggled.
     */
    private LinearLayout setting_layout;

    private LinearLayout invite_task;

    private LinearLayout launch_chat;

    private LinearLayout free_message;

    private LinearLayout invite_group;

    /**
     * Binds the setting rows to onClick and loads the current notification state to pick the icon.
     * It also re-runs setTitle on every unread_message event, so the back label shows the new
     * count. It uses targetId and type, so onCreate must parse the URI before calling it.
     */
    private void initView(){
        setting_layout=findViewById(R.id.setting_layout);

        invite_task=findViewById(R.id.invite_task);
        invite_task.setOnClickListener(this);
        launch_chat=findViewById(R.id.launch_chat);
        launch_chat.setOnClickListener(this);
        free_message=findViewById(R.id.free_message);
        free_message.setOnClickListener(this);

        invite_group=findViewById(R.id.invite_group);
        invite_group.setOnClickListener(this);

        free_message_icon=findViewById(R.id.free_message_icon);

        // The result is cast straight to Boolean, so the callback relies on the module passing a
        // Boolean.
        RongIMModule.queryNotificationStatus(targetId, type, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                isFreeMessage=(Boolean)result;
                setFreeMessageIcon();

            }
        });
        Event.Companion.register(this, "unread_message", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> param) {
                setTitle();
                return null;
            }
        });

    }

    /**
     * Returns early once the activity is finishing, because the notification callbacks can arrive
     * after the screen starts closing.
     */
    private void setFreeMessageIcon(){
        if(isFinishing()){
            return;
        }
        if(isFreeMessage){
            free_message_icon.setImageResource(R.drawable.disturbing1);
        }else{
            free_message_icon.setImageResource(R.drawable.disturbing2);
        }

    }


    /**
     * Builds the action bar: a white status bar with light icons on API 24 and up, a title
     * resolved asynchronously from group or user info, a right-hand button that opens group
     * details or the chat popup menu, and a back button whose label carries the unread count.
     */
    private void setTitle(){
        if(isFinishing()){
            return;
        }
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if(type== Conversation.ConversationType.GROUP) {
            ImGroupModule.getGroup(targetId, group -> {
                // Only a non-empty group name replaces the title, so otherwise the title from the
                // URI stays.
                if (group != null && !TextUtils.isEmpty(group.groupName)) {
                    title = group.groupName;
                    getActionbar().setTitleText(title);
                }
            }, false);
            int id = R.drawable.im_icon_more;
            getActionbar().setRightButton(v -> {
                Map<String, String> params = new HashMap<>();
                params.put("groupId", targetId);
                RouteNavigator.openWeexPage(false, "user/groupDetail.js", params);
            }, getDrawable(id));
        }else {
            ImUserModule.getUserInfo(targetId, info -> {
                title = info.getName();
                getActionbar().setTitleText(title);

                // System users get a coloured title here and no menu button below.
                if(ImUserModule.isSystemUser(targetId)){
                    getActionbar().setTitleTextColor("#11DD99");
                }
            }, null);
            if(!ImUserModule.isSystemUser(targetId)) {
                int id = R.drawable.im_icon_more;
                getActionbar().setRightButton(v -> {
                    // title is read when the button is tapped, so the menu gets whatever name the
                    // user lookup has stored by then.
                    ChatPopupMenu menu = new ChatPopupMenu(ImConversationActivity.this, targetId, title);
                    menu.show(v);
                }, getDrawable(id));
            }
        }
        // The label caps the count. For example, 150 unread gives the 99+ form, 0 gives the plain
        // label, and 7 gives the label followed by (7).
        String unread_title="聊天";
        if(MessageHub.getUnreadCount()>99){
            unread_title="聊天(99+)";
        }else if(MessageHub.getUnreadCount()==0){
            unread_title="聊天";
        }else{
            unread_title="聊天("+MessageHub.getUnreadCount()+")";
        }
        int id = R.drawable.common_back;
        getActionbar().setBackButton(v -> onBackPressed(), unread_title,getDrawable(id));
    }


    /**
     * Animates the spacer height between 0 and 48dp over 200ms, then always slides the panel
     * through showOrHideWeex. The height animation is skipped when the list content overflows and
     * either the panel is opening or the spacer is already at 0 or less. With a short list,
     * closing always runs from 48dp to 0 and opening from 0 to 48dp, whatever height the spacer
     * already has.
     */
    private void showOrHideAnim(Boolean isShow){

        // 使用ValueAnimator控制高度变化
        this.isShow = isShow;
        int currentHeight = weex_empt_ly.getLayoutParams().height;
        if(isListSrcool()&&(isShow || currentHeight<=0)) {
        }else {
            int difference = DensityUtil.dp2px(this,48);
            int finalHeight = isShow ? difference : 0;
            int startHeight = isShow ? 0 : difference;
            ValueAnimator anim = isShow ? ValueAnimator.ofInt(startHeight, finalHeight)
                    : ValueAnimator.ofInt(startHeight, finalHeight);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the height into the existing layout params. requestLayout
                    // is needed because changing the params object alone does not re-measure the
                    // view.
                    int value = (int) animation.getAnimatedValue();
                    weex_empt_ly.getLayoutParams().height = value;
                    weex_empt_ly.requestLayout(); // 触发布局更新
                }
            });
            anim.setDuration(200);
            anim.start();
        }

        // 同时执行其他动画
        showOrHideWeex();
    }

    /**
     * Toggles the task panel from the action bar. It clears the hide flag, hides the keyboard,
     * drops input focus, hides the setting rows and collapses the extension. Without a loaded
     * fragment, it requests the task status with isInit true instead, which loads and opens the
     * panel if a task exists.
     */
    public void changeWeexLayout(){
        // An empty hide flag is what lets initWeex expand the panel on an initial load.
        WeexHideStore.setWeexHide("");
        RongExtension rongExtension = findViewById(R.id.rc_extension);
        DeviceUtils.hideSoftInput(rongExtension.getInputEditText().getContext(), rongExtension.getInputEditText());
        rongExtension.getInputEditText().clearFocus();
        setting_layout.setVisibility(View.GONE);
        if (rongExtension.isExtensionExpanded()) {
            rongExtension.collapseExtension();
        }
        if(fragment==null){
            checkUserStatus(true);
        }else {
            if (!isShow) {
                // Marks the tap so that a following layout_change event with the input unfocused
                // is ignored once instead of closing the panel again.
                isClickScroll = true;
                showOrHideAnim(true);
            } else {
                isClickScroll = false;
                showOrHideAnim(false);
            }
        }
    }

    /**
     * Posts the peer's user id together with the timestamp parameters. Both the reply body and a
     * failure are ignored.
     */
    public void checkUserOnline(){
        HttpCallback callback = HttpCallbackUtil.wrap(new HttpStringCallback() {
            @Override
            public void onSuccess(String result, int id) {
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                //无数据处理
            }
        });
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("user_id", targetId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.app.example/api/user/checkOnlineAndSendTips", null, params, false, callback);
    }

    /**
     * Asks the server whether the peer has a task. When has_task is "1", the raw reply is compared
     * with oldEntity, so an identical reply does not rebuild the panel; a new reply drops the old
     * fragment and calls initWeex. Any other reply restores the plain action bar, clears fragment
     * and oldEntity, and closes the panel if it is open. An empty reply or a failure changes
     * nothing.
     */
    public void checkUserStatus(boolean isInit){
        HttpCallback callback = HttpCallbackUtil.wrap(new HttpStringCallback() {

            @Override
            public void onFinish(int id) {
                super.onFinish(id);
            }


            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                //无数据处理
            }

            @Override
            public void onSuccess(String result, int id) {
                if(TextUtils.isEmpty(result)){
                    return;
                }
                JSONObject res= JSON.parseObject(result);
                if("1".equals(res.getString("has_task"))) {
                    // oldEntity starts empty and result is non-empty at this point, so the first
                    // task reply always passes.
                    if(oldEntity.equals(result)){
                        return;
                    }
                    oldEntity=result;
                    fragment=null;
                    initWeex(res,isInit);
                }else{
                    getActionbar().setSampleTitleLayoutVisibility(View.GONE);
                    getActionbar().setBottomLineVisibility(View.VISIBLE);
                    getActionbar().setTitleText(null, title);
                    fragment=null;
                    // Resetting oldEntity lets the same task reply build the panel again after a
                    // no-task reply.
                    oldEntity="";
                    if(isShow){
                        showOrHideAnim(false);
                    }

                }
            }
        });
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("user_id", targetId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.app.example/api/task/taskUserStatus", null, params, false, callback);
    }

    /**
     * Public static launch state read in onCreate. stateType picks the prompt request (1 or 2
     * loads the last task, 3 loads the video order), and stateTaskId and orderVideoId are the
     * request parameters. onStop resets stateType and stateTaskId but not orderVideoId.
     */
    public static int orderVideoId;
    public static int stateType;
    public static int stateTaskId;

    /**
     * The prompt message saved locally into the conversation. It is kept so that onDestroy can
     * delete it.
     */
    Message insertMsg;

    /**
     * Fetches the service details for orderVideoId and turns them into a type 3 prompt carrying
     * the video name, description, cover, id and agreement. The prompt is saved locally as if sent
     * by the peer. An empty reply, or a reply that is the literal text "null", produces no
     * message.
     */
    public void getOrderImInfo(){
        HttpCallback callback = HttpCallbackUtil.wrap(new HttpStringCallback() {

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                //无数据处理
            }

            @Override
            public void onSuccess(String result, int id) {
                Message message=null;
                if (!TextUtils.isEmpty(result)&&result!=null&&!TextUtils.equals("null",result)) {
                    JSONObject jsonObject=JSONObject.parseObject(result);
                    JSONObject service=jsonObject.getJSONObject("service");
                    JSONObject task=new JSONObject();
                    task.put("task_name",service.getString("video_name"));
                    task.put("task_required",service.getString("description"));
                    task.put("taskIcon",service.getString("video_cover"));
                    task.put("id",service.getString("video_id"));
                    task.put("agreeMent",service.getString("agreeMent"));
                    task.put("type",3);
                    PromptMessage promptMessage=new PromptMessage(task);
                    // The message is stored in a private conversation with the peer as its sender,
                    // so it shows as coming from the peer.
                    message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, promptMessage);
                    message.setSenderUserId(targetId);
                }
                if(message==null)
                    return;

                // Only the stored copy is kept in insertMsg. On error, insertMsg keeps its
                // previous value.
                RongIMModule.saveOutgoingMessageWithCallback(message, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        insertMsg=message;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }
        });
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("type", 2);
        params.put("video_id", orderVideoId);
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.app.example/api/video/getImService", null, params, false, callback);
    }

    /**
     * Loads the latest task between the current user and the peer for stateType and stateTaskId.
     * If a task comes back, its fields plus type are wrapped in a prompt, and the task also
     * becomes PromptMsgTemplate.currentTask. Without a task, a bare prompt is inserted only when
     * stateType is 2; otherwise nothing is inserted.
     */
    public void getUserRelation(){
        HttpCallback callback = HttpCallbackUtil.wrap(new HttpListEntityCallback<TaskEntity>() {

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                //无数据处理
            }

            @Override
            public void onSuccess(TaskEntity task, int id) {
                Message message=null;
                if(task==null){
                    //谁邀请的我,显示提示消息
                    if(stateType==2) {
                        PromptMessage promptMessage = new PromptMessage();
                        message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, promptMessage);
                        message.setSenderUserId(targetId);
                    }
                }else {
                    // Round-trips the entity through a JSON string to get a mutable JSONObject
                    // that can take the extra type key.
                    JSONObject task_json=JSON.parseObject(JSONObject.toJSONString(task));
                    task_json.put("type",stateType);
                    PromptMessage promptMessage=new PromptMessage(task_json);
                    message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, promptMessage);
                    message.setSenderUserId(targetId);
                    PromptMsgTemplate.currentTask=task;
                }
                if(message==null)
                    return;

                RongIMModule.saveOutgoingMessageWithCallback(message, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        insertMsg=message;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }
        });
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("type", stateType);
        params.put("user_id", targetId);
        params.put("task_id", stateTaskId);
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.app.example/api/task/getMyLastTask", null, params, false, callback);
    }

    /**
     * Raw text of the last has_task reply that built the panel. An empty string means no panel was
     * built from a reply.
     */
    String oldEntity="";

    /**
     * Expands the panel at once only on an initial load with an empty hide flag, and then sets the
     * spacer to 48dp only when the list does not overflow; refresh loads keep the current
     * visibility. It then wires the action bar toggle, puts a new shortcut fragment with the task
     * JSON into weex_ly, and registers the scroll and event listeners.
     */
    public void initWeex(JSONObject taskInfo,boolean isInit){
        if(TextUtils.isEmpty(WeexHideStore.getWeexHide())){
            if(isInit) {
                isShow = true;
                weex_ly.setVisibility(View.VISIBLE);
                if(!isListSrcool()){
                    weex_empt_ly.getLayoutParams().height=DensityUtil.dp2px(this, 48);
                    weex_empt_ly.requestLayout();
                }
            }
        }
        initWeexBtn();
        Map<String, Object> options = new HashMap<>();
        options.put("taskInfo", taskInfo);
        fragment = WeexFragmentFactory.createWeexFragment("im/shortcut.js",options);
        // commitAllowingStateLoss lets the replace go through even if the reply arrives after the
        // activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.weex_ly, fragment).commitAllowingStateLoss();

        ((AutoRefreshListView) findViewById(R.id.rc_list)).addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Only a touch scroll closes an open panel; fling and idle states are ignored.
                if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if(isShow)
                        showOrHideAnim(false);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        Event.Companion.register(this, "layout_change", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> param) {
                // If the event follows a tap-open, has a payload, and the input is not focused,
                // only the tap flag is cleared. Every other case clears the flag and closes an
                // open panel.
                if(param!=null){
                    if(isClickScroll&&!((RongExtension) findViewById(R.id.rc_extension)).getInputEditText().hasFocus()){
                        isClickScroll=false;
                        return null;
                    }
                }
                isClickScroll=false;
                if(isShow) {
                    showOrHideAnim(false);
                }
                return null;
            }
        });
        Event.Companion.register(this, "weex_refresh", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> param) {
                // Each key is read with toString, so every event must carry sendId, targetId and
                // messageType.
                String sendId = param.get("sendId").toString();
                String peerId = param.get("targetId").toString();
                String messageType = param.get("messageType").toString();
                String currentId = UserSession.getUserInfo().getId();
                // Only private chats refresh, with isInit false so an already hidden panel is not
                // reopened. The triggers are a task message sent by or to the peer, or a score
                // message sent by the current user.
                if (type == Conversation.ConversationType.PRIVATE) {
                    if ("task".equals(messageType)) {
                        if (targetId.equals(sendId) || targetId.equals(peerId)) {
                            checkUserStatus(false);
                        }
                    } else if (currentId.equals(sendId)) {
                        if ("score".equals(messageType)) {
                            checkUserStatus(false);
                        }
                    }
                }
                return null;
            }
        });

    }

    /**
     * Makes both the title and the arrow toggle the panel. The arrow drawable follows isShow at
     * the time of the call.
     */
    void initWeexBtn(){
        View.OnClickListener listener = v -> {
            changeWeexLayout();
        };
        getActionbar().setSampleTitleLayoutVisibility(View.VISIBLE);
        getActionbar().setBottomLineVisibility(View.GONE);
        getActionbar().setSampleTitleLayout(isShow ? R.drawable.im_nav_arrows1 : R.drawable.im_nav_arrows2, "当前任务", listener);
        getActionbar().setTitleText(listener, title);
    }

    /**
     * Reports whether the list holds more items than are visible. With 20 items and positions 5 to
     * 14 visible, 10 are visible, so it returns true; with 6 of 6 visible it returns false.
     */
    public Boolean isListSrcool(){
        int firstVisibleItem = mList.getFirstVisiblePosition();
        int visibleItemCount = mList.getLastVisiblePosition() - firstVisibleItem + 1;
        if(mList.getCount() == visibleItemCount){
           return false;
        }
        return true;
    }

    /**
     * Handles the video picker result for request code 18888. It takes the first selected item,
     * rejects long clips, reads the first frame's size, and sends the clip as a media message in
     * this conversation. Only a send error is shown to the user.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18888) {
            // 视频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = selectList.size()>0?selectList.get(0):null;
            if(media!=null){

                // Integer division truncates. A duration of 300999 gives 300 and passes, while
                // 301000 gives 301 and is rejected.
                int duration_second = (int)(media.getDuration()/1000);
                if(duration_second>5*60){
                    ToastUtils.showLong(getApplicationContext(), "视频超过5分钟，无法发送");
                    return;
                }
                NetworkModule.LoadEntity entity = new NetworkModule.LoadEntity();
                entity.type = "video";
                entity.url = "file://"+media.getPath();

                // The retriever is released in finally even if reading fails. The frame is used
                // only for width and height, which fall back to 0 when no frame is returned.
                MediaMetadataRetriever r = new MediaMetadataRetriever();
                Bitmap bitmap;
                try {
                    r.setDataSource(media.getPath());
                    bitmap = r.getFrameAtTime();
                } finally {
                    // release() is declared to throw IOException on newer SDKs.
                    try {
                        r.release();
                    } catch (Exception ignored) {
                    }
                }

                VideoMessage videoMessage = VideoMessage.obtain(Uri.parse(entity.url),duration_second,bitmap != null ? bitmap.getWidth() : 0,bitmap != null ? bitmap.getHeight() : 0);

                Message msg = Message.obtain(targetId, type, videoMessage);
                RongIM.getInstance().sendMediaMessage(msg, "", "", new IRongCallback.ISendMediaMessageCallback(){
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode e) {
                        ToastUtil.showShortToast(IQuestApplication.getAppContext(),"信息发送失败");

                    }

                    @Override
                    public void onCanceled(Message message) {

                    }

                    @Override
                    public void onProgress(Message message, int progress) {

                    }

                });

                return;

            }

        }
    }
    /**
     * Dispatches the four setting rows: toggle do-not-disturb, open the task invite list, start a
     * group chat with the peer preselected when they are a friend, or open the group invite page
     * with the peer as the only member.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.free_message:
                // Requests the opposite of the current state and flips isFreeMessage only on
                // success, so a failure leaves the icon unchanged.
                RongIMModule.setNotificationStatus(targetId, type, !isFreeMessage, new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        isFreeMessage=!isFreeMessage;
                        setFreeMessageIcon();
                    }

                    @Override
                    public void onError(int error) {
                        ToastUtils.showShort(getApplicationContext(),"消息免打扰失败");
                    }
                });
                break;
            case R.id.invite_task:
                Map<String,String> options2 = new HashMap<>();
                options2.put("from","invite");
                options2.put("targetId",targetId);
                RouteNavigator.openWeexPage(false, "im/taskList.js",options2);
                break;
            case R.id.launch_chat:

                UserSession.fetchUserInfo(targetId, new HttpEntityCallback<UserInfoEntity>() {
                    @Override
                    public void onSuccess(UserInfoEntity user, int id) {
                        if(isFinishing()){
                            return;
                        }
                        if(user != null){
                            // is_friend must be exactly 1. Any other value shows a notice dialog
                            // whose button does nothing beyond closing it.
                            if(user.getIs_friend() == 1){
                                Map<String,Object> options = new HashMap<>();
                                options.put("from","create");

                                List<Map<String,String>> selectedList = new ArrayList<>();
                                Map<String,String> selected=new HashMap<>();
                                selected.put("id",targetId);
                                selectedList.add(selected);
                                options.put("mustbeSelectedList", selectedList);
                                RouteNavigator.openWeexPageWithoutNavBar("task/friends.js", options);
                            }else{
                                new android.support.v7.app.AlertDialog.Builder(ImConversationActivity.this).setMessage("互相关注成为好友后才可发起群聊哦").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                            }

                        }

                    }

                    @Override
                    public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                    }
                });


                break;
            // This is the last case, so falling out of the switch needs no break.
            case R.id.invite_group:
                String[] userInfo = new String[] {targetId};
                Map<String,Object> groups = new HashMap<>();
                groups.put("from", "invite");
                groups.put("memberList",userInfo);
                groups.put("beInvitorName",title);
                RouteNavigator.openWeexPage(false, "task/group.js",groups);

        }
    }


    /**
     * Order matters here: the URI must be parsed before initView and setTitle, because both use
     * targetId and type. The type comes from the last path segment upper-cased with Locale.ROOT,
     * so a segment such as private maps to PRIVATE on any device locale; an unknown segment makes
     * valueOf throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        getActionbar().setStatusbarLayoutGone();
        hideStatusbarLayoutBackground();
        Intent intent = getIntent();
        // Without an intent, nothing else is set up.
        if(intent == null) return;
        Uri uri = intent.getData();
        if(uri != null) {
            targetId = uri.getQueryParameter("targetId");
            type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
            title = uri.getQueryParameter("title");
            checkWhetherIsFromPush(uri);
        }
        initView();
        setTitle();
        getActionbar().getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // 1 and 2 both load the last task and 3 loads the video order. 0 or any other value
        // inserts nothing.
        switch (stateType){
            case 2://邀请您
                getUserRelation();
                break;
            case 1://呼叫您
                getUserRelation();
                break;
            case 3://视频下单
                getOrderImInfo();
                break;
        }

        // These views are bound before checkUserStatus is called, and its reply can reach initWeex
        // and isListSrcool, which use them.
        mList=(AutoRefreshListView)findViewById(R.id.rc_list);
        weex_ly=(FrameLayout)findViewById(R.id.weex_ly);
        weex_empt_ly= (LinearLayout) findViewById(R.id.weex_empt_ly);
        // Group chats never request the task status or the online check here.
        if (type==Conversation.ConversationType.PRIVATE) {
            checkUserStatus(true);
            checkUserOnline();
        }
    }
    /**
     * Deletes the locally inserted prompt by its message id, then removes the conversation
     * fragment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(insertMsg!=null)
            RongIMModule.deleteMessage(insertMsg.getMessageId());
        getSupportFragmentManager().beginTransaction().remove(
                getSupportFragmentManager().findFragmentById(R.id.conversation)).commitAllowingStateLoss();

    }


    /**
     * Stores the new intent so that onResume compares against it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Recreates the activity when the incoming targetId differs, so a reused instance switches to
     * the new conversation. The same target only resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //目标会话变化时重建页面
        Uri uri=getIntent().getData();
        String newtargetId = uri.getQueryParameter("targetId");
        if(!targetId.equals(newtargetId)){
            recreate();
        }
    }

    /**
     * A recreated instance then reads stateType 0 in onCreate and inserts no prompt.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stateType=0;
        stateTaskId=0;

    }


    /**
     * When opening, slides the panel down from one panel height above its place; when closing,
     * slides it up out of view. Both take 200ms, and the arrow drawable and the bottom line are
     * set to match.
     */
    public void showOrHideWeex(){
        if(isShow){
            getActionbar().setBottomLineVisibility(View.GONE);
            getActionbar().setSampleTitleLayout(R.drawable.im_nav_arrows1, "当前任务");
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(200);
            weex_ly.startAnimation(animation);
            weex_ly.setVisibility(View.VISIBLE);
        }else{
            getActionbar().setBottomLineVisibility(View.VISIBLE);
            getActionbar().setSampleTitleLayout(R.drawable.im_nav_arrows2, "当前任务");
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            animation.setDuration(200);
            weex_ly.startAnimation(animation);
            weex_ly.setVisibility(View.GONE);
        }
    }

}
