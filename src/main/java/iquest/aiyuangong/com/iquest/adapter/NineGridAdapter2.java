/*
 * Displays a grid of images from ImageItem URLs through the BaseClickAdapter bindItem hook.
 * setItems copies a new list in and refreshes. Each bind loads the cell's URL and sends taps on
 * the cell layout to the registered listener with that cell's position.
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

public class NineGridAdapter2 extends BaseClickAdapter {

    private OnItemClickListener listener ;
    private List<ImageItem> items = new ArrayList<>();


    public NineGridAdapter2(Context context) {
        super(context);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
        // All binding is delegated to bindItem2.
        bindItem2(holder, position);
    }

    private void bindItem2(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder below creates only ImageViewHolder instances.
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // Visibility is reset on every bind because holders are recycled between cells.
        imageHolder.image.setVisibility(View.VISIBLE);
        final ImageItem item = items.get(position);
        BitmapUtil.displayImage(context, imageHolder.image, item.getUrl());
        imageHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time. setItems rebinds through
                    // notifyDataSetChanged, so it stays current. With no listener set, taps do
                    // nothing.
                    listener.onItemClick(position);
                }
            }
        });
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater uses the context inherited from BaseClickAdapter.
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_nine_grid_item, parent, false));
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

    /**
     * Carries just the image URL that bindItem2 loads.
     */
    public static class ImageItem {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public void setItems(List<ImageItem> list) {
        // A null list is ignored and the current items are kept. An empty list clears the grid.
        // Items are copied, so later edits to the caller's list show up only after another
        // setItems call.
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }
}
