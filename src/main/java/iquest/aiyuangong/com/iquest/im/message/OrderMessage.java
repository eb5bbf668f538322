/*
 * Holds a template message of title, content, image and agreement. It can be read from UTF-8 JSON
 * bytes, from an already parsed JSONObject, or from a Parcel. Every JSON key carries the "general"
 * prefix, matching the getters, so encode produces exactly the keys that both JSON constructors
 * read. The Parcel write and read keep the order title, content, image, agreement.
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

@MessageTag(value = "HM:GeneralTemplate", flag = 3)//消息计入未读数并且存储到数据库中
public class OrderMessage extends MessageContent implements INoneConfuse {
    private String generalTitle;
    private String generalContent;
    private String generalImage;
    private String generalAgreement;

    public String getGeneralAgreement() {
        return generalAgreement;
    }

    public String getGeneralContent() {
        return generalContent;
    }

    public String getGeneralImage() {
        return generalImage;
    }

    public String getGeneralTitle() {
        return generalTitle;
    }

    /**
     * Only the charset exception is caught, and UTF-8 never raises it, so malformed JSON makes
     * construction fail.
     */
    public OrderMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            // The key names must keep the "general" prefix, as in "generalTitle", because encode
            // derives its keys from getGeneralTitle and the other getters. A key that is missing
            // leaves its field null.
            generalTitle = jsonObj.getString("generalTitle");
            generalContent = jsonObj.getString("generalContent");
            generalImage = jsonObj.getString("generalImage");
            generalAgreement = jsonObj.getString("generalAgreement");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        return JSON.toJSONString(this).getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the four fields in this same order; a change on one side shifts
     * every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.generalTitle);    //标题
        ParcelUtils.writeToParcel(dest, this.generalContent);    //内容
        ParcelUtils.writeToParcel(dest, this.generalImage);    //背景图
        ParcelUtils.writeToParcel(dest, this.generalAgreement);    //协议链接
    }

    /**
     * Reads the same four keys but catches any exception, so a null jsonObj yields an instance
     * whose four fields are all null.
     */
    public OrderMessage(JSONObject jsonObj) {
        try {
            generalTitle = jsonObj.getString("generalTitle");
            generalContent = jsonObj.getString("generalContent");
            generalImage = jsonObj.getString("generalImage");
            generalAgreement = jsonObj.getString("generalAgreement");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Android's Parcel factory for this type; it delegates to the Parcel constructor.
     */
    public static final Creator<OrderMessage> CREATOR = new Creator<OrderMessage>() {
        @Override
        public OrderMessage createFromParcel(Parcel source) {
            return new OrderMessage(source);
        }

        @Override
        public OrderMessage[] newArray(int size) {
            return new OrderMessage[size];
        }
    };

    public OrderMessage(Parcel in) {
        this.generalTitle = ParcelUtils.readFromParcel(in);    //标题
        this.generalContent = ParcelUtils.readFromParcel(in);    //内容
        this.generalImage = ParcelUtils.readFromParcel(in);    //背景图
        this.generalAgreement = ParcelUtils.readFromParcel(in);    //协议链接
    }
}
