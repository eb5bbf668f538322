/*
 * Lists WorkEntity cells, each with a cover image, a like count and a price label shown only for
 * video_type 5. Tapping a cover opens that work's video by its id through RouteNavigator. addWorks
 * only appends and does not notify, so callers must trigger a refresh afterwards.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.WorkEntity;

import java.util.ArrayList;
import java.util.List;

public class WorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WorkEntity> works = new ArrayList<>();
    private Context context;

    /**
     * Overwritten with the list size on each getItemCount call.
     */
    private int itemCount = 0;
    private int viewType = 0;
    private int fixedViewType = 1;

    public WorkAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加数据
     */
    public void addWorks(List<WorkEntity> works) {
        // Appends to the existing list without calling any notify method, so new rows appear only
        // after the caller refreshes.
        this.works.addAll(works);
    }

    @Override
    public int getItemCount() {
        itemCount = works.size();
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same view type, so one holder layout serves every row.
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkViewHolder workViewHolder = (WorkViewHolder) holder;
        final WorkEntity work = works.get(position);
        BitmapUtil.displayImage(workViewHolder.videoView, work.video_cover);
        // The empty-string prefix turns the count into text, so a numeric count is not passed to
        // the setText overload that takes a string resource id.
        workViewHolder.praiseCount.setText("" + work.video_like_nums);
        if (work.video_type == 5) {
            workViewHolder.price.setVisibility(View.VISIBLE);
            // For example, a price of 30 shows "¥30/每单".
            workViewHolder.price.setText("¥" + work.price + "/每单");
        } else {
            // Hiding is needed because a recycled holder may still show the price of an earlier
            // type-5 work.
            workViewHolder.price.setVisibility(View.GONE);
        }
        workViewHolder.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is converted to an int for the video route; the click listener captures
                // this row's work.
                RouteNavigator.openVideo(Integer.valueOf(work.id).intValue());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored, since every row uses view_item_works.
        return new WorkViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    private class WorkViewHolder extends RecyclerView.ViewHolder {
        ImageView videoView;
        TextView praiseCount;
        TextView price;

        WorkViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.view_item_works, parent, false));
            videoView = (ImageView) itemView.findViewById(R.id.video_view);
            praiseCount = (TextView) itemView.findViewById(R.id.praise_count_tv);
            price = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
