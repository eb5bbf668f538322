/*
 * Carries a general text message of title, content, description and agreement strings as Rong IM
 * message content. It is decoded from UTF-8 JSON bytes, copying each key only if it is present,
 * encoded back into JSON bytes with fastjson, and passed through a Parcel in the order title,
 * content, description, agreement.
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
@MessageTag(value = "HM:TextCommon", flag = 3)
public class TextCommonMsg extends MessageContent {

    /**
     * The declared order differs from the Parcel order; writeToParcel and the Parcel constructor,
     * not this list, fix the layout.
     */
    private String cContent;
    private String cTitle;
    private String cDesc;
    private String cAgreement;

    /**
     * Reads cTitle first, matching writeToParcel; the two methods must stay in step or values
     * would land in the wrong fields.
     */
    public TextCommonMsg(Parcel in) {
        cTitle = ParcelUtils.readFromParcel(in);
        cContent = ParcelUtils.readFromParcel(in);
        cDesc = ParcelUtils.readFromParcel(in);
        cAgreement = ParcelUtils.readFromParcel(in);
    }

    /**
     * Absent keys leave their fields null, so {"cTitle":"Hi"} sets only cTitle. Only the encoding
     * exception is caught, and UTF-8 never raises it, so fastjson parse errors reach the caller.
     */
    public TextCommonMsg(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj.containsKey("cTitle")) {
                cTitle = jsonObj.getString("cTitle");
            }

            if (jsonObj.containsKey("cContent")) {
                cContent = jsonObj.getString("cContent");
            }

            if (jsonObj.containsKey("cDesc")) {
                cDesc = jsonObj.getString("cDesc");
            }

            if (jsonObj.containsKey("cAgreement")) {
                cAgreement = jsonObj.getString("cAgreement");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serializes the object with fastjson; the byte[] constructor reads the result back, so the
     * produced keys must match cTitle, cContent, cDesc and cAgreement.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSONString(TextCommonMsg.this).getBytes();
    }

    public String getcAgreement() {
        return cAgreement;
    }

    public String getcContent() {
        return cContent;
    }

    public String getcDesc() {
        return cDesc;
    }

    public String getcTitle() {
        return cTitle;
    }


    /**
     * Writes title, content, description, then agreement, the same sequence the Parcel constructor
     * reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, cTitle);
        ParcelUtils.writeToParcel(dest, cContent);
        ParcelUtils.writeToParcel(dest, cDesc);
        ParcelUtils.writeToParcel(dest, cAgreement);
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild TextCommonMsg
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<TextCommonMsg> CREATOR = new Parcelable.Creator<TextCommonMsg>() {
        @Override
        public TextCommonMsg createFromParcel(Parcel source) {
            return new TextCommonMsg(source);
        }

        @Override
        public TextCommonMsg[] newArray(int size) {
            return new TextCommonMsg[size];
        }
    };

}
