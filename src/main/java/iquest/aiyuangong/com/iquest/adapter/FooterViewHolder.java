/*
 * Holds the two views of a list footer row, a text view and an empty-state layout, looked up once
 * from the inflated item view for whoever binds it.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.iquest.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public TextView lastTextView;
    public LinearLayout emptyView;

    public FooterViewHolder(View itemView) {
        super(itemView);
        lastTextView = itemView.findViewById(R.id.last_text_view);
        emptyView = itemView.findViewById(R.id.empty_view);
    }
}
