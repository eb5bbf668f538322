/*
 * Maps a notification made of title, content and an optional extra onto the tag it declares, which
 * gives only a tag value. The fields are public and have no getters, so fastjson serializes them
 * directly in encode, and renaming a field renames its JSON key. The Parcel write and read share
 * the order title, content, extra.
 */
package iquest.aiyuangong.com.iquest.im.message;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weexbox.core.net.entity.INoneConfuse;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag("RC:Notification")
public class ImNotificationMessage extends MessageContent implements INoneConfuse {

//    Title: 通知标题
//    Content: 通知内容
//    Extra: 扩展字段 (可选)

    public String title;
    public String content;
    public String extra;

    /**
     * Reads "title", "content" and "extra" on this path. The Parcel path carries
     * all three fields.
     */
    public ImNotificationMessage(byte[] data) {
        // Only the charset exception is caught, and it never occurs for UTF-8, so malformed JSON
        // makes construction fail.
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            title = jsonObj.getString("title");
            content = jsonObj.getString("content");
            // When "extra" is absent, getString leaves it null. The other two keys behave the same
            // way.
            extra = jsonObj.getString("extra");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Because the fields are public, fastjson emits "title", "content" and "extra" directly from
     * them. Those are exactly the keys the byte constructor reads.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSONString(this).getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor must read these three in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.title);
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.extra);
    }

    /**
     * Android's Parcel factory for this type; it delegates to the Parcel constructor.
     */
    public static final Creator<ImNotificationMessage> CREATOR = new Creator<ImNotificationMessage>() {
        @Override
        public ImNotificationMessage createFromParcel(Parcel source) {
            return new ImNotificationMessage(source);
        }

        @Override
        public ImNotificationMessage[] newArray(int size) {
            return new ImNotificationMessage[size];
        }
    };

    public ImNotificationMessage(Parcel in) {
        this.title = ParcelUtils.readFromParcel(in);//标题
        this.content = ParcelUtils.readFromParcel(in);//内容
        this.extra = ParcelUtils.readFromParcel(in);//扩展字段
    }
}
