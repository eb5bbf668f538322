/*
 * Draws a centred task-introduction card with no portrait, showing title, description and image,
 * and opens the message's URL through the agreement router on tap. newView keeps the views in a
 * DetailHolder tag for bindView to fill on each bind.
 */
package iquest.aiyuangong.com.iquest.im.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weexbox.core.util.BitmapUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.im.message.DetailMessage;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;
import iquest.aiyuangong.com.iquest.widget.RoundImageView;

/**
 * 任务介绍
 */
@ProviderTag(messageContent = DetailMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class DetailMsgTemplate extends IContainerItemProvider.MessageProvider<DetailMessage> {

    @Override
    public void bindView(View view, int i, DetailMessage content, UIMessage uiMessage) {
        DetailHolder detailHolder = (DetailHolder) view.getTag();
        view.setBackgroundResource(R.drawable.dialog_common_bg);
        detailHolder.titleView.setText(content.getTitle());
        detailHolder.contentView.setText(content.getDesc());
        // The description is sized to the resumed activity's screen width minus 90, in pixels
        // because setWidth takes pixels; a 1080 px screen gives 990 px.
        int width = DensityUtil.getScreenWidth(IQuestApplication.getResumedActivity());
        detailHolder.contentView.setWidth(width - 90);
        BitmapUtil.displayImage(detailHolder.imageView, content.getImage());
    }

    @Override
    public void onItemClick(View view, int i, DetailMessage content, UIMessage uiMessage) {

        // An empty or null URL makes the tap do nothing.
        if (TextUtils.isEmpty(content.getMsgUrl())) {
            return;
        }

        JumpActivityModule.StartActivityByAgreement(content.getMsgUrl());
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_task_desc_msg, null);
        DetailHolder holder = new DetailHolder();
        holder.titleView = (TextView) view.findViewById(R.id.title_tv);
        holder.contentView = (TextView) view.findViewById(R.id.content_tv);
        holder.imageView = (RoundImageView) view.findViewById(R.id.msg_img);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(DetailMessage data) {
        // The title is wrapped in square brackets, so a title Task A gives [Task A]; a null title
        // is concatenated as the text null.
        return new SpannableString("[" + data.getTitle() + "]");
    }

    /**
     * The image slot is a RoundImageView, so the layout's msg_img view must be of that type for
     * the cast in newView.
     */
    class DetailHolder {
        TextView titleView;
        TextView contentView;
        RoundImageView imageView;
    }
}
