/*
 * Holds seven sender, video and task strings and moves them between the forms the Rong IM library
 * uses: UTF-8 JSON bytes, fastjson output and an Android Parcel. The byte constructor reads seven
 * named keys. encode writes the object back to JSON through fastjson, which takes its keys from
 * the getters. writeToParcel and the Parcel constructor move the same seven fields in one fixed
 * order, and CREATOR sends Parcel rebuilds to that constructor. Only getters are exposed, so the
 * fields keep the values a constructor gave them.
 */
package iquest.aiyuangong.com.iquest.im.message;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

//多媒体消息
@MessageTag(value = "HM:ActivityVideo", flag = 16)
public class ActionTaskMessage extends MessageContent {

//    {"activityTitle":"",//活动名称，
//              "btnText":"",
//              "agreeMent":"",
//              "taskTitle":"",//任务名称，
//              "avatar":"",//发送人头像,
//              "videoId": "", //视频id,
//              "name":""//发送人name}


    private String activityTitle;
    private String btnText;
    private String agreeMent;
    private String taskTitle;
    private String avatar;
    private String videoId;
    private String name;


    public String getActivityTitle() {
        return activityTitle;
    }

    public String getAgreeMent() {
        return agreeMent;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getName() {
        return name;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getVideoId() {
        return videoId;
    }


    /**
     * The catch covers only the charset name, and "UTF-8" is always supported, so it never runs. A
     * parser error on malformed JSON is not caught here and propagates to whoever builds the
     * message.
     */
    public ActionTaskMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            // Keys are looked up by name, so their order in the JSON does not matter; a key that
            // is absent leaves its field null.
            avatar = jsonObj.getString("avatar");
            name = jsonObj.getString("name");
            videoId = jsonObj.getString("videoId");
            taskTitle = jsonObj.getString("taskTitle");
            btnText = jsonObj.getString("btnText");
            agreeMent = jsonObj.getString("agreeMent");
            activityTitle = jsonObj.getString("activityTitle");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * fastjson builds the JSON from the public getters, so each getter name fixes a key that the
     * byte constructor reads back. For example, getAgreeMent produces "agreeMent"; renaming that
     * getter would change the key, and a decoded copy would get null there.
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
     * The order avatar, name, videoId, taskTitle, btnText, agreeMent, activityTitle must match the
     * reads in the Parcel constructor. A Parcel is read back in sequence with no keys, so swapping
     * two writes swaps those two fields on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.avatar);    //发送者头像
        ParcelUtils.writeToParcel(dest, this.name);    //发送者name
        ParcelUtils.writeToParcel(dest, this.videoId);    //视频id
        ParcelUtils.writeToParcel(dest, this.taskTitle);    //任务名称
        ParcelUtils.writeToParcel(dest, this.btnText);    //按钮文字
        ParcelUtils.writeToParcel(dest, this.agreeMent);    //协议id
        ParcelUtils.writeToParcel(dest, this.activityTitle);    //活动名称
    }


    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<ActionTaskMessage> CREATOR = new Creator<ActionTaskMessage>() {
        @Override
        public ActionTaskMessage createFromParcel(Parcel source) {
            return new ActionTaskMessage(source);
        }

        @Override
        public ActionTaskMessage[] newArray(int size) {
            return new ActionTaskMessage[size];
        }
    };

    public ActionTaskMessage(Parcel in) {
        this.avatar = ParcelUtils.readFromParcel(in); //发送者头像
        this.name = ParcelUtils.readFromParcel(in);    //发送者name
        this.videoId = ParcelUtils.readFromParcel(in);    //视频id
        this.taskTitle = ParcelUtils.readFromParcel(in);    //任务名称
        this.btnText = ParcelUtils.readFromParcel(in);    //按钮文字
        this.agreeMent = ParcelUtils.readFromParcel(in);    //协议id
        this.activityTitle = ParcelUtils.readFromParcel(in);    //活动名称
    }
}
