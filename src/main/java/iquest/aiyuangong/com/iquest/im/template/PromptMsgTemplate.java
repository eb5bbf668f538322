/*
 * Shows centred prompt cards in a conversation. Each card is either a start-a-task prompt or a
 * task prompt whose button places an order, joins a task or invites the other user, depending on
 * the message type. bindView reads the PromptHolder stored by newView and installs a new click
 * listener on every bind. Most button paths delete the prompt message through RongIMModule once
 * their action succeeds or starts. Row taps open the agreement link for type 3, and otherwise open
 * the task detail when a task ID is present.
 */
package iquest.aiyuangong.com.iquest.im.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.util.BitmapUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;
import iquest.aiyuangong.com.iquest.im.message.PromptMessage;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

import java.util.HashMap;
import java.util.Map;

@ProviderTag(messageContent = PromptMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class PromptMsgTemplate extends IContainerItemProvider.MessageProvider<PromptMessage> {

    /**
     * The task of the conversation's latest prompt, set by ImConversationActivity. A type "1"
     * button acts on the task its own message names instead.
     */
    public static TaskEntity currentTask;

    @Override
    public void bindView(View view, int position, PromptMessage content, final UIMessage message) {
        final PromptHolder holder = (PromptHolder) view.getTag();
        // The cast requires the row to sit in a FrameLayout; the row gets 12 dp margins on the
        // left and right, converted to pixels by DensityUtil.dip2px.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dip2px(IQuestApplication.getAppContext(), 12.0F), 0, DensityUtil.dip2px(IQuestApplication.getAppContext(), 12.0F), 0);
        view.setLayoutParams(layoutParams);

        // An empty or null task ID selects the "start a task" path. This branch shows no task and
        // sets the button's click listener.
        if (TextUtils.isEmpty(content.getTaskId())) {
            // A recycled row may still show an earlier task prompt, so its task fields are cleared.
            holder.imageView.setVisibility(View.GONE);
            holder.titleView.setText("");
            holder.descView.setText("");
            holder.buttonView.setText("");
            // 没有任务 ID 时，携带对方用户信息打开 task/taskStep1.js
            holder.buttonView.setOnClickListener((v) -> {
                // The other user is passed as a one-element JSON array under the key user, holding
                // the id, name and avatar from the message.
                JSONObject obj = new JSONObject();
                obj.put("id", content.getUserId());
                obj.put("name", content.getUserName());
                obj.put("avatar", content.getAvatar());
                JSONArray array = new JSONArray();
                array.add(obj);
                Map<String, Object> params = new HashMap<>();
                params.put("user", array);
                RouteNavigator.openWeexPageWithoutNavBar("task/taskStep1.js", params);
                // The prompt is deleted right after the page is opened, without waiting for any
                // result from it.
                RongIMModule.deleteMessage(message.getMessageId());
            });

        } else {

            // An empty image URL hides the image view rather than leaving a blank slot.
            if (!TextUtils.isEmpty(content.getImage())) {
                holder.imageView.setVisibility(View.VISIBLE);
                BitmapUtil.displayImage(holder.imageView, content.getImage());
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            holder.titleView.setText(content.getTitle());
            holder.descView.setText(content.getDesc());
            holder.descView.setVisibility(View.VISIBLE);
            // The button label follows the type: type 3 gets the order label, type 1 the join
            // label, and any other value, null included, the invite label.
            if (TextUtils.equals("3", content.getType())) {
                holder.buttonView.setText("立即下单");
            } else if (TextUtils.equals("1", content.getType())) {
                holder.buttonView.setText("参加任务");
            } else {
                holder.buttonView.setText("邀请参加");
            }
            // The listener reads the type at click time from the same content captured at bind, so
            // the label and the action stay matched.
            holder.buttonView.setOnClickListener((v) -> {
                // Types are compared as strings. For type 1 the task ID is parsed with
                // Integer.parseInt before the request, so it must be a decimal int.
                if (TextUtils.equals("3", content.getType())) {
                    // Ordering needs a bound mobile number; when requireMobileBound returns false,
                    // the click ends here and the prompt is kept.
                    if (!UserSession.requireMobileBound()) {
                        return;
                    }

                    Map map = new HashMap();
                    // The task ID is passed under the key videoId to the Flutter place_order page.
                    map.put("videoId", (content).getTaskId());
                    RouteNavigator.openFlutterPageWithMask("place_order", map, true);
                } else if (TextUtils.equals("1", content.getType())) {
                    // This acts on the task that the message names, loaded by its ID. The message
                    // is deleted only on success; on failure it stays.
                    TaskModule.getTaskDetail(Integer.parseInt(content.getTaskId()), new HttpEntityCallback<TaskEntity>() {
                        // The fetched task is handed to handleTaskAction with the resumed
                        // activity, and the prompt is removed only when that action also reports
                        // success.
                        @Override
                        public void onSuccess(TaskEntity messageTask, int id) {
                            TaskModule.handleTaskAction(messageTask, IQuestApplication.getResumedActivity(), 0, "", 0, 0, new TaskModule.TaskCallback() {
                                @Override
                                public void onTaskSuccess(TaskEntity task, Object rtData, String status) {
                                    RongIMModule.deleteMessage(message.getMessageId());
                                }

                                @Override
                                public void onTaskFail(TaskEntity task, String status) {
                                }
                            });
                        }

                        // A failed fetch shows nothing to the user.
                        @Override
                        public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                        }
                    });
                } else {
                    // The resumed activity must be a WBBaseActivity for this cast; the load dialog
                    // is shown before the invite request starts.
                    WBBaseActivity wbBaseActivity = (WBBaseActivity) IQuestApplication.getResumedActivity();
                    wbBaseActivity.getLoadDialogHelper().showLoad(IQuestApplication.getResumedActivity(), true);
                    TaskModule.inviteUser(content.getTaskId(), content.getUserId(), new HttpEntityCallback<String>() {
                        // The dialog is closed in onFinish rather than in onSuccess or onFail, so
                        // neither of those needs to close it.
                        @Override
                        public void onFinish(int requestId) {
                            wbBaseActivity.getLoadDialogHelper().close();
                            // The dialog is closed on the activity that opened it.
                            super.onFinish(requestId);
                        }

                        @Override
                        public void onSuccess(String result, int requestId) {
                            // A successful invite removes the prompt from the conversation.
                            RongIMModule.deleteMessage(message.getMessageId());
                        }

                        @Override
                        public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Type 3 taps go to the agreement link even without a task ID. Other types open the task
     * detail only when a task ID exists, so start-a-task prompts ignore row taps.
     */
    @Override
    public void onItemClick(View view, int i, PromptMessage s, UIMessage message) {
        if ("3".equals(s.getType())) {
            JumpActivityModule.StartActivityByAgreement(s.getAgreeMent());
        } else if (!TextUtils.isEmpty(s.getTaskId())) {
            RouteNavigator.openTaskDetail(s.getTaskId());
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prompt_msg, null);
        PromptHolder holder = new PromptHolder();
        holder.taskLayout = (RelativeLayout) view.findViewById(R.id.task_msg_ly);
        holder.imageView = (ImageView) view.findViewById(R.id.msg_img);
        holder.titleView = (TextView) view.findViewById(R.id.msg_title_tv);
        holder.descView = (TextView) view.findViewById(R.id.msg_text_tv);
        holder.buttonView = (TextView) view.findViewById(R.id.msg_btn);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(PromptMessage data) {
        // Prompts contribute an empty summary to the conversation list.
        return new SpannableString("");
    }

    class PromptHolder {
        RelativeLayout taskLayout;
        ImageView imageView;
        TextView titleView;
        TextView descView;
        TextView buttonView;
    }
}
