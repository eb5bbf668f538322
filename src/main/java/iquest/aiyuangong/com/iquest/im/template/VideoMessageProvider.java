/*
 * Shows video messages as a thumbnail with a duration label, summarises them as "[视频]" and opens a
 * player on tap. newView stores a VideoViewHolder as the tag that bindView reads back. bindView
 * sizes the thumbnail within maxWidth by maxHeight while keeping its aspect ratio, and
 * formatDuration turns the seconds count into the label.
 */
package iquest.aiyuangong.com.iquest.im.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weexbox.core.util.BitmapUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.im.message.VideoMessage;
import iquest.aiyuangong.com.iquest.widget.RoundImageView;

/**
 * 视频消息模板
 */
@ProviderTag(messageContent = VideoMessage.class, showSummaryWithName = false)
public class VideoMessageProvider extends IContainerItemProvider.MessageProvider<VideoMessage> {
    /**
     * Upper bounds for the thumbnail's layout size; smaller videos keep their own width and
     * height.
     */
    public int maxWidth = 320;
    public int maxHeight = 360;

    class VideoViewHolder {
        RoundImageView videoView;
        ImageView playBtn;
        TextView durationTv;
    }

    @Override
    public void bindView(View v, int position, VideoMessage content, UIMessage message) {
        final VideoViewHolder viewHolder = (VideoViewHolder) v.getTag();
        viewHolder.durationTv.setText(formatDuration(content.getDuration()));

        if (content.getThumbUri() != null && !TextUtils.isEmpty(content.getThumbUri().toString())) {
            int width = content.width;
            int height = content.height;

            // When either side is too large, the width is capped first and the height is scaled by
            // the same ratio; if the height still exceeds its cap, the height is capped and the
            // width is rescaled from the original size. Example: 640 x 480 gives 320 x 240, while
            // 400 x 800 first gives 320 x 640 and then 180 x 360.
            if (width > maxWidth || height > maxHeight) {
                width = maxWidth;
                height = (int) (height / (content.width / (double) width));
                if (height > maxHeight) {
                    height = maxHeight;
                    width = (int) (content.width / (content.height / (double) height));
                }
            }

            ViewGroup.LayoutParams viewParam = viewHolder.videoView.getLayoutParams();
            viewParam.width = width;
            viewParam.height = height;
            viewHolder.videoView.setLayoutParams(viewParam);

            BitmapUtil.displayImage(viewHolder.videoView, content.getThumbUri().toString());
        } else {
            // Without a thumbnail URI the layout size is not touched, so the view keeps whatever
            // size it already had.
            BitmapUtil.displayImage(viewHolder.videoView,
                    content.getThumbUri() == null ? "" : content.getThumbUri().toString());
        }

    }

    @Override
    public Spannable getContentSummary(VideoMessage content) {
        return new SpannableString("[视频]");
    }

    @Override
    public void onItemClick(View v, int position, VideoMessage content, UIMessage message) {
        //    播放视频
        if (content == null || content.getMediaUrl() == null)
            return;
        // An empty URL string is rejected as well as a null one.
        if (TextUtils.isEmpty(content.getMediaUrl().toString()))
            return;

        // The thumbnail URI, or an empty string when there is none, goes to the player along with
        // the media URL.
        RouteNavigator.openSimpleVideo(content.getMediaUrl().toString(),
                content.getThumbUri() == null ? "" : content.getThumbUri().toString());

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_video_msg, null);
        VideoViewHolder holder = new VideoViewHolder();
        holder.videoView = (RoundImageView) view.findViewById(R.id.video_view);
        holder.playBtn = (ImageView) view.findViewById(R.id.video_btn);
        holder.durationTv = (TextView) view.findViewById(R.id.duration_tv);
        view.setTag(holder);
        return view;
    }

    /**
     * Time is in seconds, with the seconds and the minutes after the hours padded: 5 gives "0:05",
     * 125 gives "2:05", 3725 gives "1:02:05". Values of 24 hours or more give "".
     */
    public String formatDuration(int time) {
        String strDuration = "";
        if (time < 60) {
            // Under a minute, seconds below 10 get a leading zero by hand, so 7 gives "0:07".
            strDuration = "0:" + (time > 9 ? time : "0" + time);
        } else {
            int min = time / 60;
            if (min < 60) {
                // Below an hour the minutes stay unpadded, so 600 gives "10:00".
                strDuration = min + ":" + String.format("%02d", time % 60);
            } else {
                int hour = min / 60;
                if (hour < 24) {
                    // Minutes come from the remainder of the hour and seconds from the remainder
                    // of the minute, so 7384 gives "2:03:04".
                    strDuration = hour + ":" + String.format("%02d:%02d", (time % 3600) / 60, time % 60);
                }
            }
        }
        return strDuration;
    }
}
