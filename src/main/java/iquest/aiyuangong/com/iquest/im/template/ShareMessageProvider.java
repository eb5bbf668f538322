/*
 * Draws share messages in the Rong IM chat list as a card three fifths of the screen wide, and
 * opens the shared item on tap. newView inflates the card and stores its title, description and
 * image views in a ShareViewHolder tag, which bindView reads back. A tap either opens a task
 * detail page or routes to the weexbox "video" page, depending on the share type.
 */
package iquest.aiyuangong.com.iquest.im.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.router.Router;
import com.weexbox.core.util.BitmapUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.im.message.ShareMessage;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

import java.util.HashMap;
import java.util.Map;

@ProviderTag(messageContent = ShareMessage.class,showSummaryWithName = false)
public class ShareMessageProvider extends IContainerItemProvider.MessageProvider<ShareMessage> {

    @Override
    public void bindView(View view, int i, ShareMessage shareMessage, UIMessage uiMessage) {
        ShareViewHolder holder = (ShareViewHolder) view.getTag();
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            view.setBackgroundResource(R.drawable.chat_to_bg_normal_white);
        } else {
            view.setBackgroundResource(R.drawable.chat_from_bg_normal);
        }

        // This is reapplied on each bind, so recycled views are resized as well.
        adjustWidth(view);

        holder.titleView.setText(shareMessage.getShareTitle());
        // The description row collapses when the text is null or empty. It is set back to visible
        // explicitly, because a reused view may still be hidden from an earlier bind.
        if(!TextUtils.isEmpty(shareMessage.getShareDesc())){
            holder.descView.setText(shareMessage.getShareDesc());
            holder.descView.setVisibility(View.VISIBLE);
        }else{
            holder.descView.setVisibility(View.GONE);
        }

        BitmapUtil.displayImage(holder.iconView,shareMessage.getShareIcon());
    }

    @Override
    public void onItemClick(View view, int i, ShareMessage shareMessage, UIMessage uiMessage) {
        // Only the exact share type "task" opens a task detail; null or any other type takes the
        // video route.
        if(shareMessage.getShareType() != null && shareMessage.getShareType().equals("task")){
            RouteNavigator.openTaskDetail(shareMessage.getTaskId());
        }else{
            Router router = new Router();
            router.setName("video");
            Map<String, Object> param = new HashMap<>();
            // Integer.parseInt throws NumberFormatException if the video id is null or not a
            // decimal integer, so any non-task share needs a numeric video id.
            param.put("",Integer.parseInt(shareMessage.getVideoId()));

            router.setParams(param);
            // The router opens only from a WBBaseActivity; if the resumed activity is any other
            // kind, the tap does nothing.
            if(IQuestApplication.getResumedActivity() instanceof WBBaseActivity){
                router.open((WBBaseActivity)IQuestApplication.getResumedActivity());
            }
        }

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_share_msg,null);
        ShareViewHolder holder = new ShareViewHolder();
        holder.titleView = (TextView) view.findViewById(R.id.share_name_tv);
        holder.descView = (TextView) view.findViewById(R.id.item_im_share_tv);
        holder.iconView = (ImageView) view.findViewById(R.id.item_im_share_img);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(ShareMessage shareMessage) {
        String msg = "";

        return new SpannableString(msg);
    }

    class ShareViewHolder{
        TextView titleView;
        TextView descView;
        ImageView iconView;
    }

    /**
     * This uses the same three-fifths rule as the score card, so both card types come out the same
     * width. The view must already carry layout params.
     */
    public void adjustWidth(View view){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int results = DensityUtil.getScreenWidth(IQuestApplication.getResumedActivity())*3/5;

        lp.width = results;
        view.setLayoutParams(lp);
    }
}
