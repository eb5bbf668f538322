package iquest.aiyuangong.com.common.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView adapter that is also the click listener of its rows' views. Subclasses bind rows
 * in bindItem and react to clicks by overriding onClick (calling super first). VH names the
 * holder class the subclass creates; the adapter itself works on RecyclerView.ViewHolder.
 */
public abstract class BaseClickAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    protected Context context;

    public BaseClickAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * Shared base step of every row click; it does nothing itself.
     */
    @Override
    public void onClick(View v) {
    }
}
