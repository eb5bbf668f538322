/*
 * Shows a grid of image URLs and reports taps by image index through NineGridListener. When
 * exactly four images are set, an invisible placeholder cell is inserted at index 2 so that in a
 * three-column grid they fall into two rows of two. The placeholder uses view type 0 and images
 * view type 1, both from the same layout, and the click handler shifts positions back so callers
 * see indexes into the list they passed in.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.widget.adapter.BaseClickAdapter;
import iquest.aiyuangong.com.iquest.R;

import java.util.ArrayList;
import java.util.List;

public class NineGridAdapter extends BaseClickAdapter {

    private List<GridImageItem> items = new ArrayList<>();
    private NineGridListener listener;
    /**
     * True only while the list holds the inserted placeholder, and read at tap time to correct the
     * reported index.
     */
    private boolean hasPlaceholder;


    public NineGridAdapter(Context context) {
        super(context);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    //设置Url方法
    public void setItems(List<GridImageItem> items) {
        // A null list is ignored and the current items stay; otherwise the old items are cleared
        // and the new ones copied in.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            hasPlaceholder = false;
            // Four images become five cells: positions 0 and 1 are images, 2 is the placeholder, 3
            // and 4 are images, giving rows of two and two in three columns.
            if (items.size() == 4) {
                hasPlaceholder = true;
                GridImageItem item = new GridImageItem();
                item.setType(GridImageItem.PLACEHOLDER_TYPE);
                this.items.add(2, item);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder cells are type 0 and images type 1, so RecyclerView never reuses a
        // placeholder holder for an image.
        if (items.get(position).getType() == GridImageItem.PLACEHOLDER_TYPE) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_nine_grid_item, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            bindPlaceholder(holder, position);
        } else {
            bindImage(holder, position);
        }
    }

    private void bindPlaceholder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // INVISIBLE rather than GONE keeps the cell's grid slot so the images after it wrap to the
        // next row.
        viewHolder.imageLayout.setVisibility(View.INVISIBLE);
        viewHolder.image.setVisibility(View.INVISIBLE);
        viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlaceholderClick();
                }
            }
        });

    }

    private void bindImage(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // Images left by the placeholder branch are made visible again before loading the URL.
        viewHolder.image.setVisibility(View.VISIBLE);
        GridImageItem item = items.get(position);
        BitmapUtil.displayImage(context, viewHolder.image, item.url);
        viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With the placeholder in place, positions 3 and 4 map back to 2 and 3;
                    // tapping the last cell of four reports 3, while positions 0 and 1 are passed
                    // unchanged.
                    if (hasPlaceholder ) {
                        if (position==3 || position==4){
                            listener.onItemClick(position-1);
                            return;
                        }
                    }
                    listener.onItemClick(position);
                }
            }
        });
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View imageLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imageLayout = itemView.findViewById(R.id.image_layout);
        }
    }

    public void setListener(NineGridListener listener) {
        this.listener = listener;
    }

    public interface NineGridListener {
        void onItemClick(int position);

        void onPlaceholderClick();
    }

    /**
     * One grid cell; image items keep the default type 0, and PLACEHOLDER_TYPE marks the inserted
     * filler cell, which has no URL.
     */
    public static class GridImageItem {

        public static final int PLACEHOLDER_TYPE = 50;
        private String url;
        private int type;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }
}
