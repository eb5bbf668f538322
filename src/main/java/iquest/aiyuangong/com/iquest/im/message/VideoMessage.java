/*
 * Defines a custom Rong message content for a video, encoding its fields as UTF-8 JSON for sending
 * and storage and as a fixed-order Parcel for passing between processes. The obtain factory builds
 * outgoing messages, the byte[] constructor decodes received ones, and the Parcel constructor
 * together with CREATOR restores parcelled copies.
 */
package iquest.aiyuangong.com.iquest.im.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A video: its URL, thumbnail, length in seconds and frame size in px. Sent under the object name
 * "HM:VideoMsg", stored and counted as unread.
 */
@MessageTag(value = "HM:VideoMsg", flag = 3)
public class VideoMessage extends MessageContent {

    private Uri mediaUrl;
    private Uri thumbUri;
    private int duration;
    /**
     * Frame size is exposed as public fields; there are no getters for it.
     */
    public int width;
    public int height;

    private VideoMessage() {
    }

    /** The video file's own frame serves as its thumbnail (image loaders read video frames). */
    public static VideoMessage obtain(Uri mediaUrl, int duration, int width, int height) {
        VideoMessage message = new VideoMessage();
        message.mediaUrl = mediaUrl;
        message.thumbUri = mediaUrl;
        message.duration = duration;
        message.width = width;
        message.height = height;
        return message;
    }

    /**
     * Missing keys give null URIs, and getIntValue gives 0 for absent numbers, so a message with
     * no size decodes as 0 by 0.
     */
    public VideoMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        mediaUrl = uri(json.getString("mediaUrl"));
        thumbUri = uri(json.getString("thumbUri"));
        duration = json.getIntValue("duration");
        width = json.getIntValue("width");
        height = json.getIntValue("height");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("mediaUrl", str(mediaUrl));
        json.put("thumbUri", str(thumbUri));
        json.put("duration", duration);
        json.put("width", width);
        json.put("height", height);
        // A 12-second 720 by 1280 clip encodes as one JSON object with duration 12, width 720 and
        // height 1280 next to the two URI strings; fastjson omits null values by default, and
        // decoding turns those missing keys back into null.
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public int getDuration() {
        return duration;
    }

    private static Uri uri(String s) {
        return s == null ? null : Uri.parse(s);
    }

    private static String str(Uri u) {
        return u == null ? null : u.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order: two URI strings, then
        // duration, width and height; reordering either side scrambles restored messages.
        ParcelUtils.writeToParcel(dest, str(mediaUrl));
        ParcelUtils.writeToParcel(dest, str(thumbUri));
        dest.writeInt(duration);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public VideoMessage(Parcel in) {
        mediaUrl = uri(ParcelUtils.readFromParcel(in));
        thumbUri = uri(ParcelUtils.readFromParcel(in));
        duration = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };
}
