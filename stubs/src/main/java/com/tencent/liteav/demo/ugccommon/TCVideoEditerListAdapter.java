// Stand-in for TCVideoEditerListAdapter of Tencent's LiteAV demo app (not part of any artifact): the grid of device
// videos (frame thumbnail and duration). A tap selects a video; in single-pick mode it replaces the previous choice,
// a second tap clears it.
package com.tencent.liteav.demo.ugccommon;

import android.content.Context;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class TCVideoEditerListAdapter extends RecyclerView.Adapter<TCVideoEditerListAdapter.Holder> {
    private final Context mContext;
    private final ArrayList<TCVideoFileInfo> mItems = new ArrayList<>();
    private final ArrayList<TCVideoFileInfo> mSelected = new ArrayList<>();
    private boolean mMultiplePick;

    public TCVideoEditerListAdapter(Context context) {
        mContext = context;
    }

    public void setMultiplePick(boolean multiplePick) {
        mMultiplePick = multiplePick;
    }

    public void addAll(ArrayList<TCVideoFileInfo> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public TCVideoFileInfo getSingleSelected() {
        return mSelected.isEmpty() ? null : mSelected.get(0);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (90 * mContext.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(mContext);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new Holder(root);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TCVideoFileInfo info = mItems.get(position);
        holder.thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(info.getFilePath(), MediaStore.Images.Thumbnails.MINI_KIND));
        long s = info.getDuration() / 1000;
        holder.duration.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
        holder.itemView.setAlpha(mSelected.contains(info) ? 0.5f : 1f);
        holder.itemView.setOnClickListener(v -> {
            if (mSelected.remove(info)) {
                notifyDataSetChanged();
                return;
            }
            if (!mMultiplePick) {
                mSelected.clear();
            }
            mSelected.add(info);
            notifyDataSetChanged();
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;

        Holder(FrameLayout root) {
            super(root);
            thumb = new ImageView(root.getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(Color.DKGRAY);
            root.addView(thumb, new FrameLayout.LayoutParams(-1, -1));
            duration = new TextView(root.getContext());
            duration.setTextColor(Color.WHITE);
            root.addView(duration, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.RIGHT));
        }
    }
}
