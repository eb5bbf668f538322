/*
 * Renders task notification messages in the chat list, summarises them for the conversation list
 * and routes taps to task pages. newView inflates the row and stores a TaskViewHolder as its tag,
 * and bindView reads that tag back on every bind, so a view must come from newView first. bindView
 * and getContentSummary both turn the task type string into a headline through getTaskActionText.
 * onItemClick picks a destination from the same type, together with the message direction and the
 * need-proof flag. Rows are recycled, so bindView sets each visibility and line limit it touches
 * on every branch.
 */
package iquest.aiyuangong.com.iquest.im.template;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weexbox.core.util.BitmapUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.im.message.TaskMessage;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务消息模板
 */
@ProviderTag(messageContent = TaskMessage.class, showSummaryWithName = false)
public class TaskMessageProvider extends IContainerItemProvider.MessageProvider<TaskMessage> {

    /**
     * Caches the row's child views so that a bind skips the findViewById lookups; newView fills it
     * once.
     */
    class TaskViewHolder {
        TextView taskNameTv;
        TextView taskTipsTv;
        ImageView taskIconImg;
        TextView taskDescTv;
        TextView clickTipsTv;
        View clickTipsLine;
    }

    @Override
    public void bindView(View v, int position, TaskMessage content, UIMessage message) {
        final TaskViewHolder viewHolder = (TaskViewHolder) v.getTag();
        // Messages this user sent get the white outgoing bubble, and received ones get the
        // incoming bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.chat_to_bg_normal_white);
        } else {
            v.setBackgroundResource(R.drawable.chat_from_bg_normal);
        }

        // Fixes the row width at two thirds of the screen on every bind.
        adjustWidth(v);

        String strType = content.getTaskType();
        // With an empty type the text, icon and tips are cleared and nothing below runs.
        if (TextUtils.isEmpty(strType)) {
            viewHolder.taskNameTv.setText("");
            viewHolder.taskDescTv.setText("");
            // A load still running from the row's earlier bind is stopped first.
            Glide.with(viewHolder.taskIconImg).clear(viewHolder.taskIconImg);
            viewHolder.taskIconImg.setImageDrawable(null);
            viewHolder.taskTipsTv.setVisibility(View.GONE);
            viewHolder.clickTipsTv.setVisibility(View.GONE);
            viewHolder.clickTipsLine.setVisibility(View.GONE);
            return;
        }

        String taskName = getTaskActionText(strType, content.getTaskTitle(), content.getTaskNeedProof());
        viewHolder.taskNameTv.setText(taskName);
        viewHolder.taskDescTv.setText(content.getTaskDesc());

        BitmapUtil.displayImage(viewHolder.taskIconImg, content.getTaskIcon());

        SpannableString tipsText;
        // The applicant notice shows only in group conversations that carry an applicant name;
        // otherwise it is hidden, so a recycled row does not keep an old notice.
        if (!TextUtils.isEmpty(content.getTaskApplyUserName()) && message.getConversationType() == Conversation.ConversationType.GROUP) {
            tipsText = buildApplyNotice(content.getTaskApplyUserName(), strType);
            // buildApplyNotice returns null for any type other than 3 and 5, which also hides the
            // notice.
            if (tipsText != null) {
                viewHolder.taskTipsTv.setVisibility(View.VISIBLE);
                viewHolder.taskTipsTv.setText(tipsText);
            } else {
                viewHolder.taskTipsTv.setVisibility(View.GONE);
            }
        }else{
            viewHolder.taskTipsTv.setVisibility(View.GONE);
        }

        // Both limits go back to two lines on each bind because types 9 and 10 below raise them to
        // 999, and a recycled row would otherwise keep the longer limit for other types.
        viewHolder.taskNameTv.setMaxLines(2);
        viewHolder.taskDescTv.setMaxLines(2);

        //特例
        if(TextUtils.equals( "9" , strType) ){
            viewHolder.taskNameTv.setText("您的任务申请已被对方退回");
            viewHolder.taskDescTv.setText(content.getTaskTitle());
            viewHolder.taskDescTv.setMaxLines(999);
        }

        // Type 10 keeps the description from above, puts the task title into the name line and
        // lifts both line limits.
        if(TextUtils.equals( "10" , strType) ){
            viewHolder.taskNameTv.setText("任务完成申请被对方退回：" + content.getTaskTitle());
            viewHolder.taskNameTv.setMaxLines(999);
            viewHolder.taskDescTv.setMaxLines(999);

        }

        // Without a logged-in user the click tips are hidden.
        UserInfoEntity userInfoEntity = UserSession.getUserInfo();
        if(userInfoEntity==null){
            viewHolder.clickTipsLine.setVisibility(View.GONE);
            viewHolder.clickTipsTv.setVisibility(View.GONE);
            return;
        }

        // The click tip depends on comparing the task creator with the logged-in user, so with no
        // creator id the tip is hidden and bindView ends.
        String mypublish=content.getCreatorId();
        if(TextUtils.isEmpty(mypublish)){
            viewHolder.clickTipsLine.setVisibility(View.GONE);
            viewHolder.clickTipsTv.setVisibility(View.GONE);
            return;
        }
        // Types 1 and 4 prompt to handle the application only when the current user created the
        // task; for anyone else they fall through to the details tip at the end.
        if( (strType.equals("1") || strType.equals("4")) && mypublish.equals(userInfoEntity.getId())){
            viewHolder.clickTipsTv.setText("点击处理申请");
            viewHolder.clickTipsTv.setVisibility(View.VISIBLE);
            viewHolder.clickTipsLine.setVisibility(View.VISIBLE);
        }else if(strType.equals("8") || strType.equals("9") || strType.equals("10") ){
            viewHolder.clickTipsTv.setVisibility(View.GONE);
            viewHolder.clickTipsLine.setVisibility(View.GONE);
        }
        else{
            viewHolder.clickTipsTv.setText("点击查看详情");
            viewHolder.clickTipsTv.setVisibility(View.VISIBLE);
            viewHolder.clickTipsLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Spannable getContentSummary(TaskMessage content) {
        // A null type gives "[任务]". Any other type goes through getTaskActionText, so type 2 gives
        // "[任务许可]", and an empty or unknown type keeps that method's initial "1", giving "[1]".
        String task_type = content.getTaskType();
        String desc=task_type!=null?getTaskActionText(task_type, content.getTaskTitle(), content.getTaskNeedProof()) :"任务";

        return new SpannableString("["+desc+"]");
    }

    @Override
    public void onItemClick(View v, int position, TaskMessage content, UIMessage message) {
        // Without a task id there is no page to open, so the tap is ignored.
        if(TextUtils.isEmpty(content.getTaskId())){
            return;
        }

        // The conversation target becomes userId and the sender becomes currentUserId, so the two
        // differ depending on who sent the message.
        String userId = message.getTargetId();
        // Null member and status ids are stored as empty strings, and the member id goes in under
        // both taskMemberId and task_member_id.
        Map paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("taskId", content.getTaskId());
        paramsMap.put("taskApplyId", content.getTaskApplyId());
        paramsMap.put("taskCover", content.getTaskIcon());
        paramsMap.put("taskJoinUserId", content.getTaskJoinUserId());
        paramsMap.put("cType", message.getConversationType().getValue());
        paramsMap.put("taskMemberId", content.getTaskMemberId() != null ? content.getTaskMemberId() : "");
        paramsMap.put("creatorId", content.getCreatorId());
        paramsMap.put("currentUserId", message.getSenderUserId());
        paramsMap.put("taskStatusId", content.getTaskStatusId() != null ? content.getTaskStatusId() : "");
        paramsMap.put("task_member_id", content.getTaskMemberId() != null ? content.getTaskMemberId() : "");

        // A null type, type 2 and unknown types open
        // nothing.
        switch (content.getTaskType() == null ? "" : content.getTaskType()) {
            case "1":// 申请加入
                // For type 1 the sender sees the task, and the receiver gets the agree page with
                // the full parameter map.
                if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                    RouteNavigator.openTaskDetail(content.getTaskId());
                } else {
                    //同意加入
                    RouteNavigator.openWeexPageWithoutNavBar("im/agreedApply.js", paramsMap);
                }
                break;
            case "3": // 同意加入
                RouteNavigator.openTaskDetail(content.getTaskId());
                break;
            case "5": // 确认完成
                // Type 5 reverses that: the receiver sees the task and the sender gets the
                // completion page.
                if (message.getMessageDirection() != Message.MessageDirection.SEND) {
                    RouteNavigator.openTaskDetail(content.getTaskId());
                }else{
                    RouteNavigator.openWeexPageWithoutNavBar("im/applyComplete.js", paramsMap);
                }
                break;
            case "6": // 邀请参加
                RouteNavigator.openTaskDetail(content.getTaskId());
                break;
            case "4": // 完成申请

                // Only a need-proof value of exactly "0" takes this branch; null or any other
                // value goes to the proof branch.
                if (TextUtils.equals("0", content.getTaskNeedProof())) { //不需要交凭证
                    if (message.getMessageDirection() == Message.MessageDirection.SEND) { //自己发的
                        RouteNavigator.openTaskDetail(content.getTaskId());
                    } else {
                        RouteNavigator.openWeexPageWithoutNavBar("im/applyComplete.js", paramsMap);
                    }
                } else {      //需要上传凭证
                    //如果是自己发的，查看凭证
                    if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                        RouteNavigator.openWeexPageWithoutNavBar("task/viewVoucher.js", paramsMap);
                    } else {
                        RouteNavigator.openWeexPageWithoutNavBar("im/applyComplete.js", paramsMap);
                    }
                }
                break;
            // Types 7 and 8 open their pages with the parameter map whichever the direction.
            case "7":
                RouteNavigator.openWeexPageWithoutNavBar("task/detail.js", paramsMap);
                break;
            case "8":
                RouteNavigator.openWeexPageWithoutNavBar("task/tasksign.js", paramsMap);
                break;
            case "9":
                RouteNavigator.openTaskDetail(content.getTaskId());
                break;
            // Type 10 opens the voucher page for both directions.
            case "10": // 完成申请被拒绝
                //跳转凭证申请页
                RouteNavigator.openWeexPageWithoutNavBar("task/viewVoucher.js", paramsMap);
                break;
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_im_task_msg, null);
        TaskViewHolder holder = new TaskViewHolder();
        holder.taskNameTv = (TextView) view.findViewById(R.id.task_name_tv);
        holder.taskTipsTv = (TextView) view.findViewById(R.id.task_tips_tv);
        holder.taskDescTv = (TextView) view.findViewById(R.id.item_im_task_tv);
        holder.clickTipsTv = (TextView) view.findViewById(R.id.click_tips_tv);
        holder.taskIconImg = (ImageView) view.findViewById(R.id.item_im_task_img);
        holder.clickTipsLine = view.findViewById(R.id.click_tips_line);
        // bindView casts this tag back, so it must hold a TaskViewHolder.
        view.setTag(holder);
        return view;
    }


    /**
     * Sets the row to two thirds of the current screen width using integer maths: a 1080-pixel
     * screen gives 1080 * 2 / 3 = 720. The width is read from the resumed activity, so it follows
     * whichever screen is in front at bind time.
     */
    public void adjustWidth(View v) {

        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = DensityUtil.getScreenWidth(IQuestApplication.getResumedActivity()) * 2 / 3;
        v.setLayoutParams(params);
    }

    /**
     * Builds the group notice naming the applicant for types 3 and 5 and returns null for every
     * other type. Example: the name "Ann" with type "3" gives "Ann 参加了任务", with characters 0 to 3,
     * the name, coloured.
     */
    public SpannableString buildApplyNotice(String applyUserName, String type) {
        String strText = "";

        switch (type) {
            case "3":
                strText = applyUserName+" 参加了任务";
                break;
            case "5":
                strText = applyUserName + " 完成了任务";
                break;
            default:
                return null;
        }

        SpannableString spannableString = new SpannableString(strText);
        // Both texts put a space after the name, so index is never -1 and the span is always
        // applied. The span's end comes from the name's length, not from this index.
        int index = strText.indexOf(" ");
        if (index > -1) {
            //用户名着色
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0BBE08")),
                    0,
                    applyUserName.length(),
                    0);
        }

        return spannableString;
    }


    /**
     * Maps a task type to the headline shared by the chat row and the conversation summary.
     * strType must not be null, since switching on a null string throws; bindView checks for empty
     * types and getContentSummary for null before calling. Types outside 1 to 10 keep the initial
     * "1".
     */
    public static String getTaskActionText(String strType, String taskTitle, String taskNeedProof){
        String taskName = "1";
        switch (strType) {
            case "1":
                taskName = "申请参加任务";
                break;
            case "2":
                taskName = "任务许可";
                break;
            case "3":
                taskName ="同意参加!";
                break;
            case "4":
                // Type 4 mentions the submitted proof only when the flag is exactly "1".
                if (TextUtils.equals("1", taskNeedProof)) {
                    taskName = "已提交凭证并申请完成任务";
                } else {
                    taskName = "申请完成任务";
                }
                break;
            case "5":
                taskName = "确认完成!";
                break;
            case "6":
                taskName = "邀请你参加任务";
                break;
            case "7":
                taskName = "接受任务";
                break;
            case "8":
                taskName = "任务签约";
                break;
            case "9":
                // Type 9 embeds the task title, and a null title is concatenated as the text
                // "null".
                taskName = "您的 " + taskTitle + " 的任务申请被拒绝";
                break;
            case "10":
                taskName = "您的完成任务申请已被对方退回。";
                break;
        }

        return taskName;
    }
}
