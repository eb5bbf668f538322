/*
 * Lets the user pick a private or group conversation, confirm in a dialog, and send a ShareMessage
 * built from the launch data into it. onCreate stores the intent's "entity" extra, a JSON string,
 * before initView, because the adapter's selection callback parses it on every pick. setDate loads
 * the conversation list asynchronously and hands only private and group entries to the adapter. A
 * confirmed send closes the activity whether it succeeds or fails; only success shows a toast.
 */
package iquest.aiyuangong.com.iquest.ui.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.adapter.im.ImSelectConversationAdapter;
import iquest.aiyuangong.com.iquest.dialog.ShareFriendDialog;
import iquest.aiyuangong.com.iquest.im.message.ShareMessage;
import iquest.aiyuangong.com.iquest.utils.PlatformUmengShare;
import iquest.aiyuangong.com.iquest.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ImSelectConversationActivity extends BaseActivity {

    RelativeLayout back_btn;
    ListView im_list;
    private ImSelectConversationAdapter adapter;
    /**
     * JSON text of PlatformUmengShare.ShareParams taken from the launch intent; it is parsed anew
     * on each selection.
     */
    String entity;

    void findView() {
        back_btn = findViewById(R.id.back_btn);
        im_list = findViewById(R.id.im_list);
    }

    public void initView() {
        // The adapter reports each pick through ConversationSelectListener with the target id and
        // a type string; "1" is treated as private and every other value as group.
        adapter = new ImSelectConversationAdapter(this, new ConversationSelectListener() {
            @Override
            public void onSelect(String targetId, String type) {
                PlatformUmengShare.ShareParams params = JSON.parseObject(entity, PlatformUmengShare.ShareParams.class);
                ShareFriendDialog dialog;
                if (type.equals("1")) {
                    // Name and portrait come from the local RongUserInfoManager cache. With no
                    // cached entry, the name falls back to the target id and the portrait to an
                    // empty string.
                    UserInfo friendInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    String friendName = friendInfo != null ? friendInfo.getName() : targetId;
                    String friendPortrait = friendInfo != null && friendInfo.getPortraitUri() != null ? friendInfo.getPortraitUri().toString() : "";
                    // The dialog is built on the activity returned by
                    // IQuestApplication.getResumedActivity(), not explicitly on this one.
                    dialog = new ShareFriendDialog(IQuestApplication.getResumedActivity(), friendName, friendPortrait, params.title);
                } else {
                    Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(targetId);
                    String groupName = groupInfo != null ? groupInfo.getName() : targetId;
                    String groupPortrait = groupInfo != null && groupInfo.getPortraitUri() != null ? groupInfo.getPortraitUri().toString() : "";
                    dialog = new ShareFriendDialog(IQuestApplication.getResumedActivity(), groupName, groupPortrait, params.title);
                }
                dialog.setButtonListener(new ShareFriendDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View v, int which) {
                        // Only BUTTON_1 sends; any other button does nothing in this listener.
                        if (which == BUTTON_1) {
                            // videoId and taskId are turned into text by concatenation with "", so
                            // a null value becomes the string null.
                            ShareMessage shareMessage = new ShareMessage(params.title, params.imageUrl, params.description, params.videoId + "", params.taskId + "", params.taskTitle);
                            // The type mapping must match the one used for the dialog above: "1"
                            // maps to private and every other value to group.
                            Message message = Message.obtain(targetId, type.equals("1") ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP, shareMessage);
                            RongIM.getInstance().sendMessage(message, "分享", "", new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                                    // Finishing on both outcomes means the picker always closes
                                    // after a confirmed send, even when nothing was delivered.
                                    finish();
                                }

                                @Override
                                public void onSuccess(Integer messageId) {
                                    ToastUtils.showShort(IQuestApplication.getAppContext(), "分享成功");
                                    finish();
                                }
                            });
                        }
                    }
                });
                dialog.show();
            }
        });
        im_list.setAdapter(adapter);
        // setDate runs after setAdapter, so the asynchronous result always finds the adapter in
        // place.
        setDate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_select_conversation);
        getRouter().setNavBarHidden(true);
        getActionbar().setAcitionbarVisibility(View.GONE);
        getActionbar().setStatusbarLayoutGone();
        entity = getIntent().getStringExtra("entity");
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setLightStatusBar(this, true);
        findView();
        initView();
        setEvent();
    }

    /**
     * Fetches the full conversation list and keeps private and group entries in their original
     * order. A null list leaves the adapter untouched. Errors are ignored, so the list then stays
     * as it was.
     */
    public void setDate() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<Conversation> filterConversations = new ArrayList<>();
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE || conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                            filterConversations.add(conversation);
                        }
                    }
                    adapter.setConversations(filterConversations);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    public void setEvent() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Callback the adapter uses to report a picked conversation's target id and type string.
     */
    public interface ConversationSelectListener {
        void onSelect(String targetId, String type);
    }
}
