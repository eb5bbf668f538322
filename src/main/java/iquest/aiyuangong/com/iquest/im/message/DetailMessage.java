/*
 * Holds an entry with a title, a description, an image and a link. It can be read from JSON bytes,
 * from an already parsed JSONObject, or from a Parcel. Both JSON paths look up the same four keys,
 * and encode writes them back through the getters. The Parcel write and read both use the order
 * title, desc, image, msgUrl.
 */
package iquest.aiyuangong.com.iquest.im.message;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

//消息详情
@MessageTag(value = "HM:DetailMsg", flag = 3)//消息计入未读数并且存储到数据库中
public class DetailMessage extends MessageContent {


    private String title;
    private String desc;
    private String image;
    private String msgUrl;

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Parse errors are not caught here; only the charset exception is caught, and UTF-8 never
     * raises it. A missing key leaves its field null.
     */
    public DetailMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            title = jsonObj.getString("title");
            desc = jsonObj.getString("desc");
            image = jsonObj.getString("image");
            msgUrl = jsonObj.getString("msgUrl");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The keys "title", "desc", "image" and "msgUrl" come from the getters, which is what lets the
     * byte constructor read this output back.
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
     * The Parcel constructor reads the same four fields in this order, so the two methods must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.title);    //消息名称
        ParcelUtils.writeToParcel(dest, this.desc);    //内容
        ParcelUtils.writeToParcel(dest, this.image);    //封面
        ParcelUtils.writeToParcel(dest, this.msgUrl);    //链接
    }

    /**
     * Catches every exception, so a null jsonObj produces an instance whose four fields are null
     * instead of failing construction.
     */
    public DetailMessage(JSONObject jsonObj) {
        try {
            title = jsonObj.getString("title");
            desc = jsonObj.getString("desc");
            image = jsonObj.getString("image");
            msgUrl = jsonObj.getString("msgUrl");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Android's Parcel factory for this type; it delegates to the Parcel constructor.
     */
    public static final Creator<DetailMessage> CREATOR = new Creator<DetailMessage>() {
        @Override
        public DetailMessage createFromParcel(Parcel source) {
            return new DetailMessage(source);
        }

        @Override
        public DetailMessage[] newArray(int size) {
            return new DetailMessage[size];
        }
    };

    public DetailMessage(Parcel in) {
        this.title = ParcelUtils.readFromParcel(in);    //消息名称
        this.desc = ParcelUtils.readFromParcel(in);    //内容
        this.image = ParcelUtils.readFromParcel(in);    //封面
        this.msgUrl = ParcelUtils.readFromParcel(in);    //链接


    }
}
