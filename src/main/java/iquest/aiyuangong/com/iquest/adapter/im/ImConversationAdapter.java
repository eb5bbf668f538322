/*
 * Adds one step to the IM library's conversation list binding: after the library fills a row, if
 * ImUserModule says the conversation target is a system user, the whole title is redrawn in green.
 * Other rows are left as the library bound them.
 */
package iquest.aiyuangong.com.iquest.adapter.im;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.im.module.ImUserModule;

public class ImConversationAdapter extends ConversationListAdapter {
    public ImConversationAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        super.bindView(v, position, data);
        if (null != data && ImUserModule.isSystemUser(data.getConversationTargetId())) {
            // The library keeps its ViewHolder in the row's tag. The title is looked up in the
            // content view that is currently inflated.
            ViewHolder viewHolder = (ViewHolder)v.getTag();
            TextView titleView = (TextView)viewHolder.contentView.getCurrentInflateView().findViewById(R.id.rc_conversation_title);
            String title = data.getUIConversationTitle();
            SpannableString spannableString = new SpannableString(title);
            // The span covers the full title, from 0 to its length.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#11DD99")), 0, title.length(), 1);
            titleView.setText(spannableString);
        }
    }
}
