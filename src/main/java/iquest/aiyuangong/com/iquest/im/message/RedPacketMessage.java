/*
 * Carries a red-packet chat message as Rong IM message content, holding six strings that describe
 * the packet and its sender. Content arrives either as UTF-8 JSON bytes, read by the byte[]
 * constructor, or from a Parcel written by writeToParcel, and encode turns the object back into
 * JSON bytes with fastjson. The Parcel holds no field names, so the Parcel constructor must read
 * the fields in exactly the order writeToParcel writes them.
 */
package iquest.aiyuangong.com.iquest.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weexbox.core.net.entity.INoneConfuse;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

/**
 * The tag value is the type name under which this content is registered and sent.
 */
@MessageTag(value = "RC:RedPackMsg", flag = 3)
public class RedPacketMessage extends MessageContent implements INoneConfuse {

    private String rpid;
    private String rpType;
    private String rpMoney;
    private String rpname;
    private String senderName;
    private String senderUserId;

    /**
     * Each key is copied only when present, so an absent key leaves its field null; for example
     * {"rpid":"7"} sets rpid to "7" and the other five fields stay null. Only
     * UnsupportedEncodingException is caught, and UTF-8 never raises it because every Java
     * platform supports that charset; a fastjson parse error is not caught here and reaches the
     * caller.
     */
    public RedPacketMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj.containsKey("rpid")) {
                rpid = jsonObj.getString("rpid");
            }
            if (jsonObj.containsKey("rpType")) {
                rpType = jsonObj.getString("rpType");
            }
            if (jsonObj.containsKey("rpMoney")) {
                rpMoney = jsonObj.getString("rpMoney");
            }
            if (jsonObj.containsKey("rpname")) {
                rpname = jsonObj.getString("rpname");
            }
            if (jsonObj.containsKey("senderName")) {
                senderName = jsonObj.getString("senderName");
            }
            if (jsonObj.containsKey("senderUserId")) {
                senderUserId = jsonObj.getString("senderUserId");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the whole object with fastjson and returns the bytes; the byte[] constructor can
     * read them back only while the produced keys match the names it looks up.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSONString(RedPacketMessage.this).getBytes();
    }

    public String getRpMoney() {
        return rpMoney;
    }

    public String getRpType() {
        return rpType;
    }

    public String getRpid() {
        return rpid;
    }

    public String getRpname() {
        return rpname;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    /**
     * Writes the six fields in a fixed order that the Parcel constructor mirrors; a new field has
     * to go in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, rpid);
        ParcelUtils.writeToParcel(dest, rpType);
        ParcelUtils.writeToParcel(dest, rpMoney);
        ParcelUtils.writeToParcel(dest, rpname);
        ParcelUtils.writeToParcel(dest, senderName);
        ParcelUtils.writeToParcel(dest, senderUserId);
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild instances from a
     * Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<RedPacketMessage> CREATOR = new Parcelable.Creator<RedPacketMessage>() {
        @Override
        public RedPacketMessage createFromParcel(Parcel source) {
            return new RedPacketMessage(source);
        }

        @Override
        public RedPacketMessage[] newArray(int size) {
            return new RedPacketMessage[size];
        }
    };

    /**
     * Reads in the same order writeToParcel wrote; a mismatch would shift values into the wrong
     * fields.
     */
    public RedPacketMessage(Parcel in) {
        rpid = ParcelUtils.readFromParcel(in);
        rpType = ParcelUtils.readFromParcel(in);
        rpMoney = ParcelUtils.readFromParcel(in);
        rpname = ParcelUtils.readFromParcel(in);
        senderName = ParcelUtils.readFromParcel(in);
        senderUserId = ParcelUtils.readFromParcel(in);
    }

    /**
     * Zero means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
