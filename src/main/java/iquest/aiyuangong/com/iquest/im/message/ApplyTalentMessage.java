/*
 * Carries a four-string prompt (content, button text, agreement id and a type) between UTF-8 JSON
 * bytes, fastjson output and an Android Parcel. The byte constructor and encode agree on the four
 * key names through the getters. writeToParcel and the Parcel constructor agree on one field
 * order.
 */
package iquest.aiyuangong.com.iquest.im.message;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

//申请达人消息
@MessageTag(value = "HM:ApplyTalent", flag = 3)//消息计入未读数并且存储到数据库中
public class ApplyTalentMessage extends MessageContent {
    //{"content": "申请内容 ", "type": "APPLY_TALENT", "btnText": "按钮文字","agreeMent": "协议id "}


    private String content;
    private String agreeMent;
    private String btnText;
    private String type;

    public String getAgreeMent() {
        return agreeMent;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    /**
     * A missing key leaves its field null. Only the charset exception is caught, and UTF-8 never
     * raises it, so a parse failure propagates to the caller.
     */
    public ApplyTalentMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            content = jsonObj.getString("content");
            btnText = jsonObj.getString("btnText");
            agreeMent = jsonObj.getString("agreeMent");
            type = jsonObj.getString("type");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * fastjson derives the keys from the four getters, so getType yields "type", which is the key
     * the byte constructor reads.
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
     * The order content, btnText, agreeMent, type is mirrored by the Parcel constructor. Changing
     * one side alone shifts every later field by one slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.btnText);
        ParcelUtils.writeToParcel(dest, this.agreeMent);
        ParcelUtils.writeToParcel(dest, this.type);
    }

    /**
     * Android's Parcel factory for this type; it delegates to the Parcel constructor.
     */
    public static final Creator<ApplyTalentMessage> CREATOR = new Creator<ApplyTalentMessage>() {
        @Override
        public ApplyTalentMessage createFromParcel(Parcel source) {
            return new ApplyTalentMessage(source);
        }

        @Override
        public ApplyTalentMessage[] newArray(int size) {
            return new ApplyTalentMessage[size];
        }
    };

    public ApplyTalentMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        this.btnText = ParcelUtils.readFromParcel(in);
        this.agreeMent = ParcelUtils.readFromParcel(in);
        this.type = ParcelUtils.readFromParcel(in);
    }
}
