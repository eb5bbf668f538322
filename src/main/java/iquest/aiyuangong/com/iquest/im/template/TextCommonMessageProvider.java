/*
 * Renders a generic card of title, body and optional description for custom text messages and
 * opens a target screen on tap. newView stores a TextCommonViewHolder as the tag that bindView
 * casts back. A tap hands the message's agreement string to JumpActivityModule, which chooses the
 * screen.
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

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.im.message.TextCommonMsg;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

/**
 * 通用文本消息模板
 */
@ProviderTag(messageContent = TextCommonMsg.class, showSummaryWithName = false)
public class TextCommonMessageProvider extends IContainerItemProvider.MessageProvider<TextCommonMsg> {
    class TextCommonViewHolder {
        TextView titleTv;
        TextView contentTv;
        TextView descTv;
    }

    @Override
    public void bindView(View view, int position, TextCommonMsg content, UIMessage message) {
        // Every message uses the left-side bubble, whichever direction it has.
        view.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        TextCommonViewHolder holder = (TextCommonViewHolder) view.getTag();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Integer maths fixes the card at two thirds of the resumed activity's screen width, for
        // example 720 pixels on a 1080-pixel screen.
        params.width = DensityUtil.getScreenWidth(IQuestApplication.getResumedActivity()) * 2 / 3;
        view.setLayoutParams(params);

        holder.titleTv.setText(content.getcTitle());
        holder.contentTv.setText(content.getcContent());
        // An empty or null description hides its line, so a recycled row does not show the
        // previous card's text.
        if (!TextUtils.isEmpty(content.getcDesc())) {
            holder.descTv.setText(content.getcDesc());
            holder.descTv.setVisibility(View.VISIBLE);
        } else {
            holder.descTv.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(TextCommonMsg content) {
        // A null title gives an empty summary instead of a null one.
        return new SpannableString(content.getcTitle() == null ? "" : content.getcTitle());
    }

    @Override
    public void onItemClick(View view, int position, TextCommonMsg content, UIMessage message) {
        // Messages without an agreement ignore taps.
        if(TextUtils.isEmpty(content.getcAgreement())){
            return;
        }

        JumpActivityModule.StartActivityByAgreement(content.getcAgreement());
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.text_common_msg, null);
        TextCommonViewHolder holder = new TextCommonViewHolder();
        holder.titleTv = (TextView) view.findViewById(R.id.msg_title_tv);
        holder.contentTv = (TextView) view.findViewById(R.id.msg_content_tv);
        holder.descTv = (TextView) view.findViewById(R.id.msg_desc_tv);
        // bindView casts this tag back, so it must hold a TextCommonViewHolder.
        view.setTag(holder);
        return view;
    }
}
