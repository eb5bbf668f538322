/*
 * Renders a list of music rows for a RecyclerView: each row shows a track's name, its duration and
 * one of three selection states, and row and "choose" taps go to a MusicItemListener. The adapter
 * holds the caller's list by reference, so edits to entries in place show after the list is passed
 * again. Each bind reads the entity's isSelect value to pick the icon and colours. That value also
 * decides which one of the time, progress bar or choose button is visible.
 */
package iquest.aiyuangong.com.iquest.video.activity.music;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import iquest.aiyuangong.com.common.util.TimeFormatUtils;
import iquest.aiyuangong.com.common.widget.adapter.BaseClickAdapter;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseClickAdapter {

    /**
     * Starts empty so getItemCount returns 0 before setItems is first called.
     */
    private List<MusicEntity> items = new ArrayList<MusicEntity>();
    private MusicItemListener listener;

    public MusicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tc_music, parent, false));
    }

    /**
     * Keeps the given list object itself and redraws every row. Passing the same list again is how
     * a caller refreshes after changing entries in place.
     */
    public void setItems(List<MusicEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Optional; with no listener set, taps do nothing because both click handlers check for null.
     */
    public void setListener(MusicItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vHolder = (ViewHolder) holder;
        // A null entry keeps whatever the recycled holder showed for its previous item, since the
        // return comes before any view is reset.
        if (items.get(position) == null) {
            return;
        }

        final MusicEntity entity = items.get(position);
        // Holders are recycled, so all three optional views are hidden first and each state branch
        // turns on only its own one. A value other than 0, 1 or 2 leaves all three hidden and the
        // icon and colours as last bound.
        vHolder.timeText.setVisibility(View.INVISIBLE);
        vHolder.progressBar.setVisibility(View.INVISIBLE);
        vHolder.chooseText.setVisibility(View.INVISIBLE);

        if (entity.getIsSelect() == 0) {//未选择
            vHolder.iconImage.setImageResource(R.drawable.sdk_music_stop);
            vHolder.nameText.setTextColor(Color.parseColor("#3D3D3D"));
            vHolder.timeText.setVisibility(View.VISIBLE);
            vHolder.separatorLine.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else if (entity.getIsSelect() == 1) {//加载中
            vHolder.iconImage.setImageResource(R.drawable.sdk_music_stop);
            vHolder.nameText.setTextColor(Color.parseColor("#3D3D3D"));
            vHolder.progressBar.setVisibility(View.VISIBLE);
            vHolder.separatorLine.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else if (entity.getIsSelect() == 2) {
            vHolder.iconImage.setImageResource(R.drawable.sdk_music_play);
            vHolder.nameText.setTextColor(Color.parseColor("#11DD99"));
            vHolder.chooseText.setVisibility(View.VISIBLE);
            vHolder.separatorLine.setBackgroundColor(Color.parseColor("#11DD99"));
        }



        // A null or empty name is shown as an empty string so a recycled row never keeps an older
        // name.
        if (!TextUtils.isEmpty(entity.getMusic_name())) {
            vHolder.nameText.setText(entity.getMusic_name());
        } else {
            vHolder.nameText.setText("");
        }
        // The duration is set in every state but is visible only in state 0.
        vHolder.timeText.setText(TimeFormatUtils.formatSeconds(entity.getPlaytime_seconds()));
        // Listeners are set again on each bind so they capture this position's entity, not the one
        // the holder last showed.
        vHolder.chooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.download(entity);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.play(entity.getDownload_url(), entity.getId());
                }
            }
        });
    }

    /**
     * Row callbacks: play for a tap on the row, download for the choose button.
     */
    public interface MusicItemListener {
        void play(String url, int id);

        void download(MusicEntity entity);
    }


    /**
     * Looks up the row's child views once at creation so bindItem can set them without repeated
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView chooseText;
        public TextView timeText;
        public ImageView iconImage;
        public ProgressBar progressBar;
        public View separatorLine;

        public ViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            timeText = (TextView) itemView.findViewById(R.id.time);
            chooseText = (TextView) itemView.findViewById(R.id.choose);
            iconImage = (ImageView) itemView.findViewById(R.id.icon);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbHor);
            separatorLine = itemView.findViewById(R.id.sepLine);
        }
    }
}
