/*
 * Shows filter entries as rows with a picture and a name, and marks one row as selected with a
 * tint overlay and accent-colored text. The selected index is the only state kept here.
 * setSelectedPosition moves the index and redraws the old and new rows, and onBindVH reads the
 * index on every bind to choose each row's look.
 */
package iquest.aiyuangong.com.iquest.video.edit.c;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.liteav.demo.common.utils.FilterVideoUtil;
import com.tencent.liteav.demo.videoediter.common.widget.BaseRecyclerAdapter;

import iquest.aiyuangong.com.iquest.R;

import java.util.List;

public class FilterAdapter extends BaseRecyclerAdapter<FilterAdapter.FilterViewHolder> {
    private List<FilterVideoUtil.Been> filters;
    private Context context;

    /**
     * Index of the highlighted row. As an int field it starts at 0, so the first entry looks
     * selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public FilterAdapter(Context context, List<FilterVideoUtil.Been> filters) {
        super();
        this.filters = filters;
        this.context = context;
    }

    @Override
    public void onBindVH(FilterViewHolder holder, int position) {
        holder.filterImage.setImageResource(filters.get(position).getDrawable());
        holder.nameText.setText(filters.get(position).getName());

        // Both branches set visibility and color, because a recycled holder may still carry the
        // look of the row it showed before.
        if (selectedPosition == position) {
            holder.tintImage.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {

            holder.tintImage.setVisibility(View.GONE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_white));
        }
    }

    public void setSelectedPosition(int position) {
        int lastPosition = selectedPosition;
        selectedPosition = position;
        // Both rows are refreshed so the old one loses its tint and the new one gains it. For
        // example, moving from 2 to 5 rebinds only rows 2 and 5. Picking the same index again
        // rebinds that one row twice.
        notifyItemChanged(lastPosition);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public FilterViewHolder onCreateVH(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_layout, parent, false));
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView filterImage;
        ImageView tintImage;
        TextView nameText;

        public FilterViewHolder(View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.filter_image);
            tintImage = itemView.findViewById(R.id.filter_image_tint);
            nameText = itemView.findViewById(R.id.name);
        }
    }
}
