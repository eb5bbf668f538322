/*
 * Carries a share card as Rong IM message content: six strings for a task id, a video id, and the
 * title, icon, description and type of the share. It is built from UTF-8 JSON bytes, from a parsed
 * JSONObject, or from explicit values, and encode turns it back into JSON bytes with fastjson. It
 * also passes through a Parcel, whose read order has to match its write order.
 */
package iquest.aiyuangong.com.iquest.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

/**
 * The tag value is the type name under which this content is registered and sent.
 */
@MessageTag(value = "HM:ShareCustom", flag = 3)
public class ShareMessage extends MessageContent {

    private String taskId;
    private String shareType;
    /**
     * Either JSON constructor overwrites these "" defaults with null when a key is absent, because
     * getString runs without a containsKey check.
     */
    private String shareDesc = "";
    private String shareIcon = "";
    private String shareTitle = "";
    private String videoId;

    /**
     * Only the encoding exception is caught, and UTF-8 is always supported, so a fastjson parse
     * error reaches the caller.
     */
    public ShareMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);

            shareDesc = jsonObj.getString("shareDesc");
            shareIcon = jsonObj.getString("shareIcon");
            shareTitle = jsonObj.getString("shareTitle");
            videoId = jsonObj.getString("videoId");
            shareType = jsonObj.getString("shareType");
            taskId = jsonObj.getString("taskId");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every exception, including one from a null argument, is printed and swallowed, which can
     * leave the object only partly filled.
     */
    public ShareMessage(JSONObject jsonObj) {

        try {
            shareDesc = jsonObj.getString("shareDesc");
            shareIcon = jsonObj.getString("shareIcon");
            shareTitle = jsonObj.getString("shareTitle");
            videoId = jsonObj.getString("videoId");
            shareType = jsonObj.getString("shareType");
            taskId = jsonObj.getString("taskId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The parameters put taskId before shareType, unlike the field declarations, so callers
     * passing values by position must follow this signature.
     */
    public ShareMessage(String shareDesc, String shareIcon, String shareTitle, String videoId,
                        String taskId, String shareType) {
        this.shareDesc = shareDesc;
        this.shareIcon = shareIcon;
        this.shareTitle = shareTitle;
        this.videoId = videoId;
        this.shareType = shareType;
        this.taskId = taskId;
    }

    /**
     * Serializes through fastjson; decoding the result depends on its keys matching the six names
     * the byte[] constructor reads.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSONString(ShareMessage.this).getBytes();
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareType() {
        return shareType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Writes desc, icon, title, videoId, shareType, then taskId, and the Parcel constructor must
     * read them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, shareDesc);
        ParcelUtils.writeToParcel(dest, shareIcon);
        ParcelUtils.writeToParcel(dest, shareTitle);
        ParcelUtils.writeToParcel(dest, videoId);
        ParcelUtils.writeToParcel(dest, shareType);
        ParcelUtils.writeToParcel(dest, taskId);
    }

    /**
     * Android finds this static field by the name CREATOR when unmarshalling ShareMessage.
     */
    public static final Parcelable.Creator<ShareMessage> CREATOR = new Parcelable.Creator<ShareMessage>() {
        @Override
        public ShareMessage createFromParcel(Parcel source) {
            return new ShareMessage(source);
        }

        @Override
        public ShareMessage[] newArray(int size) {
            return new ShareMessage[size];
        }
    };

    /**
     * Reads the layout that writeToParcel wrote; the two methods must change together.
     */
    public ShareMessage(Parcel in) {
        shareDesc = ParcelUtils.readFromParcel(in);
        shareIcon = ParcelUtils.readFromParcel(in);
        shareTitle = ParcelUtils.readFromParcel(in);
        videoId = ParcelUtils.readFromParcel(in);
        shareType = ParcelUtils.readFromParcel(in);
        taskId = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
