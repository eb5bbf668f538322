// Stand-in for BaseRecyclerAdapter of Tencent's LiteAV demo app (not part of any artifact): a RecyclerView adapter
// that hands creation and binding to onCreateVH/onBindVH and reports item clicks.
package com.tencent.liteav.demo.videoediter.common.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private OnItemClickListener mListener;

    public abstract VH onCreateVH(ViewGroup parent, int viewType);

    public abstract void onBindVH(VH holder, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateVH(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        onBindVH(holder, position);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, pos);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
