/*
 * Represents a group invitation: group id, icon and name, plus the names of the inviter and the
 * invitee. It can be built from JSON bytes, from a parsed JSONObject, from a Parcel, or directly
 * from group details. encode turns any of these into JSON through the getters. The fields start as
 * empty strings, but each JSON path assigns all five, so a missing key ends up null rather than
 * empty.
 */
package iquest.aiyuangong.com.iquest.im.message;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

//群邀请确认
@MessageTag(value = "HM:InviteMsg", flag = 3)//消息计入未读数并且存储到数据库中
public class InviteMessage extends MessageContent {

    /**
     * These "" defaults last only where a constructor does not assign the field. The group-details
     * constructor leaves both name fields empty, and a JSONObject constructor that fails at its
     * first read leaves all five empty.
     */
    private String groupId = "";
    private String groupIcon = ""; //群头像
    private String groupName = ""; //群组name
    private String invitorName = ""; //发出邀请人
    private String beInvitorName = ""; //被邀请人

    public String getBeInvitorName() {
        return beInvitorName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getInvitorName() {
        return invitorName;
    }

    /**
     * Only the charset exception is caught, and it cannot occur for UTF-8, so a parser error
     * propagates out of the constructor.
     */
    public InviteMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);

            groupId = jsonObj.getString("groupId");
            groupIcon = jsonObj.getString("groupIcon");
            groupName = jsonObj.getString("groupName");
            invitorName = jsonObj.getString("invitorName");
            beInvitorName = jsonObj.getString("beInvitorName");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sets only the three group fields. invitorName and beInvitorName stay "", so encoding such an
     * instance emits empty strings for both names.
     */
    public InviteMessage(String groupId, String groupImageUrl, String groupName,int type) {
        this.groupId = groupId;
        this.groupIcon = groupImageUrl;
        this.groupName = groupName;
    }

    /**
     * fastjson takes the keys from the five getters; getGroupIcon, for example, gives "groupIcon",
     * which matches what both JSON constructors read.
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
     * The Parcel constructor reads these five in the same order; keep the two methods aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.groupId);    //群组ID
        ParcelUtils.writeToParcel(dest, this.groupIcon);    //群头像
        ParcelUtils.writeToParcel(dest, this.groupName);    //群name
        ParcelUtils.writeToParcel(dest, this.invitorName);    //发送者
        ParcelUtils.writeToParcel(dest, this.beInvitorName);    //被送者
    }

    /**
     * Uses the same keys as the byte constructor but catches any exception. A null jsonObj fails
     * on the first read and leaves all five "" defaults in place.
     */
    public InviteMessage(JSONObject jsonObj) {
        try {
            groupId = jsonObj.getString("groupId");
            groupIcon = jsonObj.getString("groupIcon");
            groupName = jsonObj.getString("groupName");
            invitorName = jsonObj.getString("invitorName");
            beInvitorName = jsonObj.getString("beInvitorName");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Android's Parcel factory for this type; it delegates to the Parcel constructor.
     */
    public static final Creator<InviteMessage> CREATOR = new Creator<InviteMessage>() {
        @Override
        public InviteMessage createFromParcel(Parcel source) {
            return new InviteMessage(source);
        }

        @Override
        public InviteMessage[] newArray(int size) {
            return new InviteMessage[size];
        }
    };

    public InviteMessage(Parcel in) {
        this.groupId = ParcelUtils.readFromParcel(in);    //群组ID
        this.groupIcon = ParcelUtils.readFromParcel(in);    //群头像
        this.groupName = ParcelUtils.readFromParcel(in);    //群name
        this.invitorName = ParcelUtils.readFromParcel(in);    //发送者
        this.beInvitorName = ParcelUtils.readFromParcel(in);    //被送者
    }
}
