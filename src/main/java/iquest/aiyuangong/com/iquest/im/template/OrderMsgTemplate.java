/*
 * Renders order messages as a card with image, title, content and a fixed view-details hint, using
 * sent or received bubble styles by direction, and opens the message's agreement link on tap.
 * newView stores the four views in an OrderHolder tag. bindView reads that tag and sets every
 * field each time, since rows are reused.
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

import com.bumptech.glide.Glide;
import com.weexbox.core.util.BitmapUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.im.message.OrderMessage;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

@ProviderTag(messageContent = OrderMessage.class, showSummaryWithName = false)
public class OrderMsgTemplate extends IContainerItemProvider.MessageProvider<OrderMessage> {


    @Override
    public void bindView(View view, int i, OrderMessage content, final UIMessage message) {
        // Direction picks the bubble: outgoing white for messages this device sent, incoming for
        // all others.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            view.setBackgroundResource(R.drawable.chat_to_bg_normal_white);
        } else {
            view.setBackgroundResource(R.drawable.chat_from_bg_normal);
        }

        OrderHolder holder = (OrderHolder) view.getTag();
        // With no image URL the old picture must be cleared, or a reused row would keep showing
        // another order's image.
        if (!TextUtils.isEmpty(content.getGeneralImage())) {
            BitmapUtil.displayImage(holder.imageView, content.getGeneralImage());
        } else {
            // A load still running from the row's earlier bind is stopped first.
            Glide.with(holder.imageView).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        // The width is three fifths of the screen: 3 * 1080 / 5 gives 648 px on a 1080 px display.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = 3 * DensityUtil.getScreenWidth(IQuestApplication.getResumedActivity()) / 5;
        view.setLayoutParams(layoutParams);

        holder.titleView.setText(content.getGeneralTitle());
        holder.contentView.setText(content.getGeneralContent());
        // The hint text and its visibility are set on every bind, so the row does not depend on
        // the layout's defaults.
        holder.clickTipsView.setText("点击查看详情");
        holder.clickTipsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int i, OrderMessage content, UIMessage message) {
        // An empty or null agreement leaves the tap unhandled.
        if (TextUtils.isEmpty(content.getGeneralAgreement())) {
            return;
        }

        JumpActivityModule.StartActivityByAgreement(content.getGeneralAgreement());
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_task_msg, null);
        OrderHolder holder = new OrderHolder();
        holder.titleView = (TextView) view.findViewById(R.id.task_name_tv);
        holder.contentView = (TextView) view.findViewById(R.id.item_im_task_tv);
        holder.imageView = (ImageView) view.findViewById(R.id.item_im_task_img);
        holder.clickTipsView = (TextView) view.findViewById(R.id.click_tips_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(OrderMessage data) {
        // A null title yields an empty summary instead of passing null to SpannableString.
        return new SpannableString(data.getGeneralTitle() == null ? "" : data.getGeneralTitle());
    }

    /**
     * Views for one order row; clickTipsView holds the fixed hint text.
     */
    class OrderHolder {
        TextView titleView;
        TextView contentView;
        TextView clickTipsView;
        ImageView imageView;
    }
}
