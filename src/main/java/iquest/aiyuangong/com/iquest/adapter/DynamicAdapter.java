/*
 * Binds activity-feed rows: each DynamicEntity fills a DynamicViewHolder with avatar, action text,
 * title, time, reward, location and task name, then exactly one media area. Task style 1 with a
 * video URL shows the player, style 2 with images shows either a single picture or a nested grid,
 * and anything else leaves all media hidden. Taps on the player, pictures and the row itself go
 * through the optional DynamicActionListener. The two grid decorations are created once and reused
 * across all rows.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.common.util.TimeFormatUtils;
import iquest.aiyuangong.com.common.widget.adapter.BaseClickAdapter;
import iquest.aiyuangong.com.common.widget.decoration.GridSpacingDecoration;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.DynamicEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.widget.MySuperPlayerView;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseClickAdapter {

    /**
     * Replaced wholesale by setDynamics and never copied, so later changes to the caller's list
     * show up here on the next bind.
     */
    private List<DynamicEntity> dynamics = new ArrayList<>();
    private DynamicActionListener actionListener;
    /**
     * One instance per column count, shared by every row's nested grid so it can be removed and
     * re-added by identity.
     */
    private GridSpacingDecoration twoColumnDecoration;
    private GridSpacingDecoration threeColumnDecoration;

    public DynamicAdapter(Context context) {
        super(context);
        // Both decorations use a 5dp gap, converted to pixels once for this context.
        twoColumnDecoration = new GridSpacingDecoration(2, DensityUtil.dp2px(context,5), false);
        threeColumnDecoration = new GridSpacingDecoration(3, DensityUtil.dp2px(context,5), false);
    }

    /**
     * The list must be non-null, since getItemCount calls size on it directly.
     */
    public void setDynamics(List<DynamicEntity> dynamics) {
        this.dynamics = dynamics;
        notifyDataSetChanged();
    }

    public void setActionListener(DynamicActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return dynamics.size();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final DynamicViewHolder viewHolder = (DynamicViewHolder) holder;
        final DynamicEntity entity = dynamics.get(position);
        // A null entry returns before any view is touched, so the row keeps whatever the previous
        // bind left in it.
        if (entity == null) {
            return;
        }

        if (entity.getUser() != null) {
            UserInfoEntity userEntity = entity.getUser();
            BitmapUtil.displayCircleImage(viewHolder.userIcon, userEntity.getAvatar());
        } else {
            // A load still running from the row's earlier bind is stopped first.
            Glide.with(viewHolder.userIcon).clear(viewHolder.userIcon);
            viewHolder.userIcon.setImageDrawable(null);
        }

        // Types other than 1 to 4, 7 and 8 clear taskTips.
        if (entity.getType() == 1) {
            viewHolder.taskTips.setText("发布了任务");
        } else if (entity.getType() == 2) {
            viewHolder.taskTips.setText("参加了任务");
        } else if (entity.getType() == 3) {
            viewHolder.taskTips.setText("完成了任务");
        } else if (entity.getType() == 4) {
            viewHolder.taskTips.setText("发布了个人秀");
        } else if (entity.getType() == 7) {
            viewHolder.taskTips.setText("购买了达人服务");
        } else if (entity.getType() == 8) {
            viewHolder.taskTips.setText("完成了达人服务");
        } else {
            viewHolder.taskTips.setText("");
        }

        //标题
        if (entity.getVideo_name() != null) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(entity.getVideo_name());
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        //时间
        if (entity.getCreated_at() > 0) {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(TimeFormatUtils.formatTime(entity.getCreated_at() * 1000));
        } else {
            viewHolder.time.setVisibility(View.GONE);
        }

        //悬赏
        if (entity.getSingle_reward() != null
                && (entity.getType() == 1 || entity.getType() == 2 || entity.getType() == 3 || entity.getType() == 7 || entity.getType() == 8)) {
            viewHolder.reward.setVisibility(View.VISIBLE);
            viewHolder.reward.setText("赏金" + entity.getSingle_reward() + "元");
        } else {
            viewHolder.reward.setVisibility(View.GONE);
        }

        //位置
        if (!TextUtils.isEmpty(entity.getAddress()) && !TextUtils.isEmpty(entity.getDistance())) {
            viewHolder.userLocation.setText(entity.getAddress() + ", " + entity.getDistance());
            viewHolder.userLocation.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(entity.getAddress())) {
            viewHolder.userLocation.setText(entity.getAddress());
            viewHolder.userLocation.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(entity.getDistance())) {
            viewHolder.userLocation.setText(entity.getDistance());
            viewHolder.userLocation.setVisibility(View.VISIBLE);
        } else {
            viewHolder.userLocation.setVisibility(View.GONE);
        }

        //任务名
        if (entity.getUser() != null && (entity.getType() == 2 || entity.getType() == 3)) {
            viewHolder.taskName.setVisibility(View.VISIBLE);
            viewHolder.taskName.setText(entity.getUser().getName() + " 发布的任务");
        } else {
            viewHolder.taskName.setVisibility(View.GONE);
        }


//        video_url  /  imgs
//        判断播放器还是图片展示
//        @task_style['value'] == 1 : 视频样式
        viewHolder.player.setVisibility(View.GONE);
        viewHolder.onePic.setVisibility(View.GONE);
        viewHolder.nineRecycler.setVisibility(View.GONE);

        if (entity.getTask_style() == 1 && entity.getVideo_url() != null) {
            viewHolder.player.setVisibility(View.VISIBLE);

            // The aspect ratio reads getVideo(), so a style 1 entry with a video URL must also
            // carry a video object.
            viewHolder.player.setAspectRatio(entity.getVideo().getVideo_width(), entity.getVideo().getVideo_height(), 1, 1);
            viewHolder.player.setVideoInfo(entity.getVideo_url(), entity.getVideo_name(), entity.getVideo_cover());

            // The player does not start itself; the listener gets the model, config and this row's
            // player to decide playback.
            viewHolder.player.setOnItemClickListener(new MySuperPlayerView.OnItemClickListener() {
                @Override
                public void onPlayRequest(SuperPlayerModel model, SuperPlayerGlobalConfig config) {
                    if (actionListener != null) {
                        actionListener.startPlay(model, config, viewHolder.player);
                    }
                }
            });

        } else if (entity.getTask_style() == 2 && entity.getImgs() != null) {
//        @task_style['value'] == 2 : 图片样式
            if (entity.getImgs().size() == 1) {
                viewHolder.onePic.setVisibility(View.VISIBLE);
                String url = entity.getImgs().get(0).getUrl();
                BitmapUtil.displayImage(context, viewHolder.onePic, url);
                viewHolder.onePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            // A one-element list with index 0 is passed, matching the photo
                            // viewer's list-plus-position form.
                            ArrayList<String> urls = new ArrayList<String>();
                            urls.add(entity.getImgs().get(0).getUrl());
                            actionListener.gotoPhotoActivity(urls, 0);
                        }
                    }
                });
            } else {
                viewHolder.nineRecycler.setVisibility(View.VISIBLE);
                List<NineGridAdapter2.ImageItem> items = new ArrayList<>();
                for (int i = 0; i < entity.getImgs().size(); i++) {
                    NineGridAdapter2.ImageItem item = new NineGridAdapter2.ImageItem();
                    item.setUrl(entity.getImgs().get(i).getUrl());
                    items.add(item);
                }

                // Both shared decorations are removed before one is added again, because a
                // recycled row may already carry either and RecyclerView would otherwise stack
                // spacing.
                viewHolder.nineRecycler.removeItemDecoration(twoColumnDecoration);
                viewHolder.nineRecycler.removeItemDecoration(threeColumnDecoration);
                // Two or four images use two columns, so four form a 2x2 block; any other count
                // uses three, so five images fill one row of three and one of two.
                if (entity.getImgs().size()==2||entity.getImgs().size()==4){
                    viewHolder.nineRecycler.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false));
                    viewHolder.nineRecycler.addItemDecoration(twoColumnDecoration);
                }else {
                    viewHolder.nineRecycler.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
                    viewHolder.nineRecycler.addItemDecoration(threeColumnDecoration);
                }
                viewHolder.nineAdapter.setItems(items);
                // URLs are rebuilt from the entity at tap time, and the grid position is passed
                // through as the start index.
                viewHolder.nineAdapter.setOnItemClickListener(new NineGridAdapter2.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (actionListener != null) {
                            ArrayList<String> urls = new ArrayList<String>();
                            for (int i = 0; i < entity.getImgs().size(); i++) {
                                urls.add(entity.getImgs().get(i).getUrl());
                            }
                            actionListener.gotoPhotoActivity(urls, position);
                        }
                    }
                });
            }
        } else {
            entity.getTask_style();
        }

        // The whole row opens task detail; the media listeners set above handle their own taps.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.gotoTaskDetail(entity);
                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so there is no per-type view selection.
        return new DynamicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    /**
     * Holds the lookups for one feed row so bindItem does no findViewById calls.
     */
    public static class DynamicViewHolder extends RecyclerView.ViewHolder {
        public ImageView userIcon;
        public TextView userLocation;
        public TextView title;
        public TextView reward;
        public TextView time;
        public TextView taskTips;
        public TextView taskName;

        public ImageView onePic;
        public RecyclerView nineRecycler;
        public NineGridAdapter2 nineAdapter;
        public MySuperPlayerView player;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.user_icon);
            userLocation = itemView.findViewById(R.id.user_location);
            title = itemView.findViewById(R.id.title);
            reward = itemView.findViewById(R.id.reward);
            time = itemView.findViewById(R.id.time);
            taskTips = itemView.findViewById(R.id.task_tips);
            player = itemView.findViewById(R.id.my_superplayerview);
            onePic = itemView.findViewById(R.id.one_pic);
            taskName = itemView.findViewById(R.id.task_name);
            nineRecycler = itemView.findViewById(R.id.nine_recycler);
            // Each holder owns its own grid adapter, so setting one row's images never affects
            // another row.
            nineAdapter = new NineGridAdapter2(itemView.getContext());
            nineRecycler.setAdapter(nineAdapter);
        }
    }

    /**
     * Of these callbacks, this adapter calls startPlay, gotoTaskDetail and gotoPhotoActivity.
     */
    public interface DynamicActionListener {
        void hideViews();

        void showViews();

        void startPlay(SuperPlayerModel model, SuperPlayerGlobalConfig config, MySuperPlayerView player);

        void gotoTaskDetail(DynamicEntity entity);

        void gotoPhotoActivity(ArrayList<String> urls, int position);
    }

}
