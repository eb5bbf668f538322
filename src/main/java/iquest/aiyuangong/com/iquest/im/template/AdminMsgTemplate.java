/*
 * Renders admin messages in the chat list as a left bubble with an optional image, a title and an
 * optional body, and opens the message's agreement link on tap. newView inflates the row and
 * stores an AdminHolder in its tag, and bindView reads that tag on every bind, so a row must come
 * from newView before it is bound. Each bind resets the image, width and body visibility, since
 * rows are reused across messages.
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

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.im.message.AdminMessage;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

@ProviderTag(messageContent = AdminMessage.class, showSummaryWithName = false)
public class AdminMsgTemplate extends IContainerItemProvider.MessageProvider<AdminMessage> {

    @Override
    public void bindView(View view, int i, AdminMessage content, final UIMessage message) {
        view.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        AdminHolder holder = (AdminHolder) view.getTag();
        if (!TextUtils.isEmpty(content.getImageURL())) {
            BitmapUtil.displayImage(holder.imageView, content.getImageURL());
        } else {
            // A load still running from the row's earlier bind is stopped first.
            Glide.with(holder.imageView).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        // The bubble takes three fifths of the resumed activity's screen width: on a 1080 px
        // screen, 1080 * 3 / 5 gives 648 px.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DensityUtil.getScreenWidth(IQuestApplication.getResumedActivity()) * 3 / 5;
        view.setLayoutParams(layoutParams);

        holder.titleView.setText(content.getTitle());
        // An empty or null body hides the view with GONE, so the bubble shrinks to the title
        // instead of keeping a blank line.
        if (!TextUtils.isEmpty(content.getContent())) {
            holder.contentView.setText(content.getContent());
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int i, AdminMessage content, UIMessage message) {
        // Without an agreement string the tap is ignored.
        if (TextUtils.isEmpty(content.getAgreeMent())) {
            return;
        }
        JumpActivityModule.StartActivityByAgreement(content.getAgreeMent());
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_admin_msg, null);
        AdminHolder holder = new AdminHolder();
        holder.titleView = (TextView) view.findViewById(R.id.msg_title_tv);
        holder.contentView = (TextView) view.findViewById(R.id.content_tv);
        holder.imageView = (ImageView) view.findViewById(R.id.item_im_user_img);
        view.setTag(holder);
        return view;
    }

    /**
     * Appends a verb suffix to the title for the types like, comment and reply. A null or empty
     * type, or any other type, returns the title unchanged.
     */
    public String buildTitle(final AdminMessage content) {
        String title = content.getTitle();
        if (TextUtils.isEmpty(content.getMessageType())) {
            return title;
        }

        switch (content.getMessageType()) {
            case "like":
                title = title + " 赞了你的";
                break;
            case "comment":
                title = title + " 评论了你的";
                break;
            case "reply":
                title = title + " 回复了你的";
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public Spannable getContentSummary(AdminMessage data) {
        // A null title becomes an empty summary, so SpannableString is not given null here.
        return new SpannableString(data.getTitle() == null ? "" : data.getTitle());
    }

    /**
     * Views looked up once in newView and reused by bindView, so findViewById is not repeated on
     * each bind.
     */
    class AdminHolder {
        TextView titleView;
        TextView contentView;
        ImageView imageView;
    }
}
