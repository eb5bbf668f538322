/*
 * Represents a task prompt: title, description, image, task id, type and agreement, plus the
 * joining user's id, name and avatar. The two JSON inputs use different schemas. The byte
 * constructor reads the same flat keys that encode produces through the getters. The JSONObject
 * constructor instead maps a task record's keys, together with a nested join_user object, onto the
 * same fields. writeToParcel and the Parcel constructor share a fixed nine-field order.
 */
package iquest.aiyuangong.com.iquest.im.message;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "HM:PromptMsg", flag = 3)
public class PromptMessage extends MessageContent {

    private String title;
    private String desc;
    private String image;
    private String taskId;
    private String type;
    private String agreeMent;
    /**
     * These three fields are package-private, but encode still outputs them, because fastjson
     * reads them through their public getters.
     */
    String userId;
    String userName;
    String avatar;

    /**
     * Only the five task fields become ""; agreeMent and the three user fields start as null.
     */
    public PromptMessage() {
        title = "";
        desc = "";
        image = "";
        taskId = "";
        type = "";
    }

    @Override
    public byte[] encode() {
        return JSON.toJSONString(this).getBytes();
    }

    public String getAgreeMent() {
        return agreeMent;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Here the user fields come after type and agreeMent comes last. This order is independent of
     * the JSON keys and only has to match the Parcel constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.title);
        ParcelUtils.writeToParcel(dest, this.desc);
        ParcelUtils.writeToParcel(dest, this.image);
        ParcelUtils.writeToParcel(dest, this.taskId);
        ParcelUtils.writeToParcel(dest, this.type);
        ParcelUtils.writeToParcel(dest, this.userId);
        ParcelUtils.writeToParcel(dest, this.userName);
        ParcelUtils.writeToParcel(dest, this.avatar);
        ParcelUtils.writeToParcel(dest, this.agreeMent);
    }

    /**
     * Reads the nine keys that encode writes.
     */
    public PromptMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            // Only the charset exception is caught, so a parser error on malformed input
            // propagates to the caller.
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            title = jsonObj.getString("title");
            desc = jsonObj.getString("desc");
            image = jsonObj.getString("image");
            taskId = jsonObj.getString("taskId");
            type = jsonObj.getString("type");
            agreeMent = jsonObj.getString("agreeMent");
            userId = jsonObj.getString("userId");
            userName = jsonObj.getString("userName");
            avatar = jsonObj.getString("avatar");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Example: {"task_name":"A","id":"7","join_user":{"id":"u1","name":"B"}} gives title "A",
     * taskId "7", userId "u1" and userName "B". desc, image, type, agreeMent and avatar are left
     * null. Any exception, including one from a null jsonObj, is caught and leaves the fields not
     * yet read as null.
     */
    public PromptMessage(JSONObject jsonObj) {
        try {
            title = jsonObj.getString("task_name");
            desc = jsonObj.getString("task_required");
            image = jsonObj.getString("taskIcon");
            taskId = jsonObj.getString("id");
            type = jsonObj.getString("type");
            agreeMent = jsonObj.getString("agreeMent");
            // Without a join_user object, userId, userName and avatar stay null. The nested object
            // is looked up again for each of the three reads.
            if(jsonObj.getJSONObject("join_user")!=null){
                userId = jsonObj.getJSONObject("join_user").getString("id");
                userName = jsonObj.getJSONObject("join_user").getString("name");
                avatar = jsonObj.getJSONObject("join_user").getString("avatar");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Android's Parcel factory for this type; it delegates to the Parcel constructor.
     */
    public static final Creator<PromptMessage> CREATOR = new Creator<PromptMessage>() {
        @Override
        public PromptMessage createFromParcel(Parcel source) {
            return new PromptMessage(source);
        }

        @Override
        public PromptMessage[] newArray(int size) {
            return new PromptMessage[size];
        }
    };

    /**
     * The reads follow writeToParcel's order exactly, with agreeMent last; a Parcel written by an
     * older field order would scramble the fields.
     */
    public PromptMessage(Parcel in) {
        this.title = ParcelUtils.readFromParcel(in);
        this.desc = ParcelUtils.readFromParcel(in);
        this.image = ParcelUtils.readFromParcel(in);
        this.taskId = ParcelUtils.readFromParcel(in);
        this.type = ParcelUtils.readFromParcel(in);
        this.userId = ParcelUtils.readFromParcel(in);
        this.userName = ParcelUtils.readFromParcel(in);
        this.avatar = ParcelUtils.readFromParcel(in);
        this.agreeMent = ParcelUtils.readFromParcel(in);
    }
}
