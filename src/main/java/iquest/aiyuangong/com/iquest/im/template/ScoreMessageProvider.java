/*
 * Draws score messages in the Rong IM chat list as a card three fifths of the screen wide, and
 * opens a Weex score page when one is tapped. newView builds the card and caches its four child
 * views in a ScoreViewHolder tag. bindView reads that tag back and fills the views according to
 * the score type, the message direction and the conversation type. The score type drives both
 * binding and clicks: "1" is shown as a rating invitation, and any other value as a task
 * description. buildNameSpan supplies the optional tip line.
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

import com.weexbox.core.util.BitmapUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.im.message.ScoreMessage;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

import java.util.HashMap;
import java.util.Map;

@ProviderTag(messageContent = ScoreMessage.class,showSummaryWithName = false)
public class ScoreMessageProvider extends IContainerItemProvider.MessageProvider<ScoreMessage> {

    @Override
    public void bindView(View view, int i, ScoreMessage scoreMessage, UIMessage uiMessage) {
        ScoreViewHolder holder = (ScoreViewHolder) view.getTag();
        String type = scoreMessage.getScoreType();
        // Mapping null to an empty string stops the equals call below, and the String switch in
        // buildNameSpan, from throwing on a missing type. An empty type then takes the non-"1"
        // branch.
        if(TextUtils.isEmpty(type))type = "";
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            view.setBackgroundResource(R.drawable.chat_to_bg_normal_white);
        } else {
            view.setBackgroundResource(R.drawable.chat_from_bg_normal);
        }

        // This runs on every bind, so a recycled view gets its width reset too. The width comes
        // from the resumed activity's screen, not from the view's context.
        adjustWidth(view);

        if(type.equals("1")){
            // 类型 = 评分模板
            holder.nameView.setText("发出了评分邀请");
            holder.descView.setVisibility(View.GONE);
            // For an invitation the tip line appears only in one-to-one chats. It also needs
            // buildNameSpan to return a span, which requires a non-empty applicant name.
            if(uiMessage.getConversationType() == Conversation.ConversationType.PRIVATE){
                SpannableString spannableString = buildNameSpan(scoreMessage.getTaskApplyUserName(),type);
                if(spannableString != null){
                    holder.tipsView.setVisibility(View.VISIBLE);
                    holder.tipsView.setText(spannableString);
                }else{
                    holder.tipsView.setVisibility(View.GONE);
                }
            }else{
                holder.tipsView.setVisibility(View.GONE);
            }
        }else{
            holder.nameView.setText("");
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(scoreMessage.getTaskDesc());
            // For other types the rule is reversed, and the tip line appears only in group chats.
            if(uiMessage.getConversationType() == Conversation.ConversationType.GROUP){
                SpannableString spannableString = buildNameSpan(scoreMessage.getTaskApplyUserName(),type);
                if(spannableString != null){
                    holder.tipsView.setVisibility(View.VISIBLE);
                    holder.tipsView.setText(spannableString);
                }else{
                    holder.tipsView.setVisibility(View.GONE);
                }
            }else{
                holder.tipsView.setVisibility(View.GONE);
            }

        }

        BitmapUtil.displayImage(holder.iconView,scoreMessage.getTaskIcon());

    }

    @Override
    public void onItemClick(View view, int i, ScoreMessage scoreMessage, UIMessage uiMessage) {
        String type = scoreMessage.getScoreType();
        Map<String,Object> map = new HashMap<>();
        map.put("userId",uiMessage.getTargetId());
        map.put("userName","");
        map.put("",scoreMessage.getScoreId());
        map.put("taskMemberId",scoreMessage.getTaskMemberId());
        map.put("currentUserId",UserSession.getUserInfo().getId());

        // The service order id and from="video" are added only when the push type is exactly
        // "video"; a null push type skips them.
        if(scoreMessage != null && scoreMessage.getPushType()!= null && scoreMessage.getPushType().equals("video")){
            map.put("serviceOrderId",scoreMessage.getServiceOrderId());
            map.put("from","video");
        }

        // Putting the literal first makes a null type fall to the else branch instead of throwing.
        if("1".equals(type)){
            RouteNavigator.openWeexPageWithoutNavBar("im/score.js",map);
        }else{
            // For non-invitation messages the page depends on the sender: a message from someone
            // else opens rated.js, and one sent by the signed-in user opens score.js. The sender
            // id must be non-null, because equals is called on it.
            if(!uiMessage.getSenderUserId().equals(UserSession.getUserInfo().getId())){
                RouteNavigator.openWeexPageWithoutNavBar("im/rated.js",map);
            }else{
                RouteNavigator.openWeexPageWithoutNavBar("im/score.js",map);
            }
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_score_msg,null);
        ScoreViewHolder holder = new ScoreViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.score_name_tv);
        holder.descView = (TextView) view.findViewById(R.id.score_desc_tv);
        holder.iconView = (ImageView) view.findViewById(R.id.item_im_task_img);
        holder.tipsView = (TextView) view.findViewById(R.id.socre_tips_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(ScoreMessage scoreMessage) {
        String msg = "";
        String type = scoreMessage.getScoreType();
        if(type != null && type.equals("1")){
            msg = "";
        }else{
            msg = "";
        }

        return new SpannableString(msg);
    }

    class ScoreViewHolder{

        TextView nameView;
        TextView descView;
        ImageView iconView;
        TextView tipsView;

    }

    /**
     * Multiplies before the integer division: a 1080-pixel screen gives 1080*3/5 = 648, and 1081
     * gives 3243/5 = 648 after truncation. The view must already have layout params.
     */
    public void adjustWidth(View view){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int results = DensityUtil.getScreenWidth(IQuestApplication.getResumedActivity())*3/5;

        lp.width = results;
        view.setLayoutParams(lp);
    }

    /**
     * Returns null for a null or empty name, and for any type other than "1" or "2"; callers then
     * hide the tip line. For "1" the name is followed by a request for a five-star review, and for
     * "2" the text is the name alone.
     */
    public SpannableString buildNameSpan(String name,String type){
        SpannableString spannableString;
        if(TextUtils.isEmpty(name))return null;

        String text;
        switch (type){
            case "1":
                text = ""+name+" 给个五星好评呗!";
                spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")),4,name.length()+4,0);
                break;

            case "2":
                text = ""+name;
                spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")),4,name.length()+4,0);
                break;

            default:
                spannableString = null;
                break;
        }
        return spannableString;

    }
    /**
     * Type "1" gets a fixed prompt, and other types pick a string by score. A score outside 1 to 5
     * keeps the initial value. The type must be non-null, since equals is called on it.
     */
    private void bindDescription(ScoreViewHolder holder, int score, String type) {
        if(type.equals("1")){
            holder.descView.setText("给个五星好评呗~");
        }else{
            String str ="";
            switch (score){
                case 1:
                    str = "";
                    break;

                case 2:
                    str = "";
                    break;

                case 3:
                    str = "";
                    break;

                case 4:
                    str = "";
                    break;

                case 5:
                    str = "";
                    break;
            }
            holder.descView.setText(str);
        }

    }
}
