/*
 * Models a notification record with nine string fields and converts it among four forms. JSON
 * bytes and an already parsed fastjson JSONObject are read with the same key names. A Parcel is
 * read in the order writeToParcel writes. encode serializes the getters back to JSON. The
 * messageType string is stored as received; the codes listed in the comments are not checked
 * anywhere in this class.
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

//admin消息
@MessageTag(value = "HM:NotifiCation", flag = 3)//消息计入未读数并且存储到数据库中
public class AdminMessage extends MessageContent implements INoneConfuse {

//    {"userId":"",//接收人id，
//              "imageURL":"",//封面图，
//              "messageId":""//视频id,
//              "title":"",//标题，
//              "content":"",//内容描述，
//              "messageType":"" //活动类型 活动：ACTIVITY    推荐达人：RECOMMEND  家族：FAMILY  任务：TASK 视频：VIDEO  公告：NOTIFICATION系统：SYSTEM  浏览量达到2w：LOOK_TWO 浏览量达到10w：LOOK_TEN  浏览量达到100w：LOOK_HUNDNRED 点赞量达到1w：LIKE_TEN  点赞量达到5w：LIKE_FIFTENTH 点赞量达到10w：LINK_HUNDRED 点赞量达到100w：LIKE_MILLION  非以上选项跳转到行业动态详情；
//    "agreeMent": "",//协议
//    "videoId": "",//视频ID
//    "taskId": "", //任务ID
//}

    private String userId;
    private String imageURL;
    private String messageId;
    private String title;
    /**
     * This "" lasts only when the JSONObject constructor fails before reaching content. The byte
     * and Parcel constructors always assign content, and the byte constructor sets it to null when
     * the key is missing.
     */
    private String content="";
    private String messageType;
    private String agreeMent;
    private String taskId;
    private String videoId;

    public String getAgreeMent() {
        return agreeMent;
    }

    public String getContent() {
        return content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Only the charset exception is caught, and it cannot occur for UTF-8, so a malformed payload
     * makes construction fail. Each of the nine keys is read by name, and any that is missing
     * becomes null.
     */
    public AdminMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            userId = jsonObj.getString("userId");
            title = jsonObj.getString("title");
            imageURL = jsonObj.getString("imageURL");
            messageType = jsonObj.getString("messageType");
            content = jsonObj.getString("content");
            messageId = jsonObj.getString("messageId");
            videoId = jsonObj.getString("videoId");
            taskId = jsonObj.getString("taskId");
            agreeMent = jsonObj.getString("agreeMent");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The keys come from the nine getters, for example "agreeMent" from getAgreeMent. That is how
     * the output matches the names that both JSON constructors read. Renaming a getter breaks that
     * round trip.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSONString(this).getBytes();
    }


//    {"userId":"",//接收人id，
//              "imageURL":"",//封面图，
//              "messageId":""//视频id,
//              "title":"",//标题，
//              "content":"",//内容描述，
//              "messageType":"" //活动类型 活动：ACTIVITY    推荐达人：RECOMMEND  家族：FAMILY  任务：TASK 视频：VIDEO  公告：NOTIFICATION系统：SYSTEM  浏览量达到2w：LOOK_TWO 浏览量达到10w：LOOK_TEN  浏览量达到100w：LOOK_HUNDNRED 点赞量达到1w：LIKE_TEN  点赞量达到5w：LIKE_FIFTENTH 点赞量达到10w：LINK_HUNDRED 点赞量达到100w：LIKE_MILLION  非以上选项跳转到行业动态详情；
//    "agreeMent": "",//协议
//    "videoId": "",//视频ID
//    "taskId": "", //任务ID
//}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nine fields are written in a fixed order that the Parcel constructor repeats. A new field
     * has to be added at the same position on both sides, or every later field is read into the
     * wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.userId);
        ParcelUtils.writeToParcel(dest, this.title);
        ParcelUtils.writeToParcel(dest, this.imageURL);
        ParcelUtils.writeToParcel(dest, this.messageType);
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.messageId);
        ParcelUtils.writeToParcel(dest, this.videoId);
        ParcelUtils.writeToParcel(dest, this.taskId);
        ParcelUtils.writeToParcel(dest, this.agreeMent);
    }

    /**
     * Android's required Parcel factory; it delegates to the Parcel constructor.
     */
    public static final Creator<AdminMessage> CREATOR = new Creator<AdminMessage>() {
        @Override
        public AdminMessage createFromParcel(Parcel source) {
            return new AdminMessage(source);
        }

        @Override
        public AdminMessage[] newArray(int size) {
            return new AdminMessage[size];
        }
    };

    public AdminMessage(Parcel in) {
        this.userId = ParcelUtils.readFromParcel(in);
        this.title = ParcelUtils.readFromParcel(in);
        this.imageURL = ParcelUtils.readFromParcel(in);
        this.messageType = ParcelUtils.readFromParcel(in);
        this.content = ParcelUtils.readFromParcel(in);
        this.messageId = ParcelUtils.readFromParcel(in);
        this.videoId = ParcelUtils.readFromParcel(in);
        this.taskId = ParcelUtils.readFromParcel(in);
        this.agreeMent = ParcelUtils.readFromParcel(in);

    }

    /**
     * Reads the same keys from an object that is already parsed. Unlike the byte constructor, it
     * catches every exception. A null jsonObj therefore fails at the first read and still returns
     * an instance: eight fields are null, and content keeps its "" default.
     */
    public AdminMessage(JSONObject jsonObj) {
        try {
            userId = jsonObj.getString("userId");
            title = jsonObj.getString("title");
            imageURL = jsonObj.getString("imageURL");
            messageType = jsonObj.getString("messageType");
            content = jsonObj.getString("content");
            messageId = jsonObj.getString("messageId");
            videoId = jsonObj.getString("videoId");
            taskId = jsonObj.getString("taskId");
            agreeMent = jsonObj.getString("agreeMent");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
