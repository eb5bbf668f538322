/*
 * Carries a task-related score notification as Rong IM message content, built from UTF-8 JSON
 * bytes, from an already parsed fastjson JSONObject, or from explicit values, and turned back into
 * JSON bytes by encode. Twelve string fields travel through both JSON and Parcel, and the Parcel
 * constructor reads them in the same order writeToParcel writes them. Several fields start as
 * empty strings, but both JSON constructors assign every key without checking for it, so those
 * defaults hold only where a constructor leaves a field untouched.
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
@MessageTag(value = "HM:ScoreCustom", flag = 3)
public class ScoreMessage extends MessageContent implements INoneConfuse {

    /**
     * Initializers run before each constructor body, so "" remains only if the constructor does
     * not assign the field afterwards.
     */
    private String scoreId = "";
    private String scoreTitle = "";
    private String scoreType = "";
    private String scoreLevel = "";
    private String scoreDesc = "";
    private String taskMemberId = "";
    private String userOwnId = "";
    private String taskApplyUserName;
    private String taskIcon = "";
    private String taskDesc;
    private String pushType;
    private String serviceOrderId;


    /**
     * Unlike the guarded reads in TaskMessage, each getString here runs without containsKey, so a
     * missing key sets its field to null and replaces the "" default; for example {"scoreId":"9"}
     * gives scoreId "9" and scoreTitle null. Only the encoding exception is caught, and UTF-8 is
     * always supported, so fastjson parse errors reach the caller.
     */
    public ScoreMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);

            scoreId = jsonObj.getString("scoreId");
            scoreTitle = jsonObj.getString("scoreTitle");
            scoreType = jsonObj.getString("scoreType");
            scoreLevel = jsonObj.getString("scoreLevel");
            scoreDesc = jsonObj.getString("scoreDesc");
            taskMemberId = jsonObj.getString("taskMemberId");
            userOwnId = jsonObj.getString("userOwnId");
            taskApplyUserName = jsonObj.getString("taskApplyUserName");
            taskIcon = jsonObj.getString("taskIcon");
            taskDesc = jsonObj.getString("taskDesc");
            pushType = jsonObj.getString("pushType");
            serviceOrderId = jsonObj.getString("serviceOrderId");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches every exception, so a null argument or a failure partway through leaves the fields
     * assigned so far, keeps the rest at their initializers, and only prints the error.
     */
    public ScoreMessage(JSONObject jsonObj) {

        try {

            scoreId = jsonObj.getString("scoreId");
            scoreTitle = jsonObj.getString("scoreTitle");
            scoreType = jsonObj.getString("scoreType");
            scoreLevel = jsonObj.getString("scoreLevel");
            scoreDesc = jsonObj.getString("scoreDesc");
            taskMemberId = jsonObj.getString("taskMemberId");
            userOwnId = jsonObj.getString("userOwnId");
            taskApplyUserName = jsonObj.getString("taskApplyUserName");
            taskIcon = jsonObj.getString("taskIcon");
            taskDesc = jsonObj.getString("taskDesc");
            pushType = jsonObj.getString("pushType");
            serviceOrderId = jsonObj.getString("serviceOrderId");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets eight fields from parameters; taskApplyUserName and taskDesc have no parameter and stay
     * null, and userOwnId and taskIcon, which also lack one, keep their "" initializers.
     */
    public ScoreMessage(String scoreId, String scoreTitle, String scoreType, String scoreLevel, String scoreDesc,
                        String taskMemberId, String pushType, String serviceOrderId) {
        this.scoreId = scoreId;
        this.scoreTitle = scoreTitle;
        this.scoreType = scoreType;
        this.scoreLevel = scoreLevel;
        this.scoreDesc = scoreDesc;
        this.taskMemberId = taskMemberId;
        this.userOwnId = userOwnId;
        this.taskIcon = taskIcon;
        this.pushType = pushType;
        this.serviceOrderId = serviceOrderId;
    }

    /**
     * Serializes the object with fastjson; the byte[] constructor reads the result back, so the
     * produced keys must stay in step with the twelve names read there.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSONString(ScoreMessage.this).getBytes();
    }

    public String getPushType() {
        return pushType;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public String getScoreId() {
        return scoreId;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public String getScoreTitle() {
        return scoreTitle;
    }

    public String getScoreType() {
        return scoreType;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public String getTaskApplyUserName() {
        return taskApplyUserName;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    public String getTaskMemberId() {
        return taskMemberId;
    }

    public String getUserOwnId() {
        return userOwnId;
    }

    /**
     * This order is the Parcel layout, and the Parcel constructor repeats it one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, scoreId);
        ParcelUtils.writeToParcel(dest, scoreTitle);
        ParcelUtils.writeToParcel(dest, scoreType);
        ParcelUtils.writeToParcel(dest, scoreLevel);
        ParcelUtils.writeToParcel(dest, scoreDesc);
        ParcelUtils.writeToParcel(dest, taskMemberId);
        ParcelUtils.writeToParcel(dest, userOwnId);
        ParcelUtils.writeToParcel(dest, taskApplyUserName);
        ParcelUtils.writeToParcel(dest, taskIcon);
        ParcelUtils.writeToParcel(dest, taskDesc);
        ParcelUtils.writeToParcel(dest, pushType);
        ParcelUtils.writeToParcel(dest, serviceOrderId);
    }

    /**
     * Android uses this static CREATOR to rebuild ScoreMessage instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<ScoreMessage> CREATOR = new Parcelable.Creator<ScoreMessage>() {
        @Override
        public ScoreMessage createFromParcel(Parcel source) {
            return new ScoreMessage(source);
        }

        @Override
        public ScoreMessage[] newArray(int size) {
            return new ScoreMessage[size];
        }
    };

    /**
     * Mirrors writeToParcel exactly; reordering one side would put, for example, the scoreTitle
     * value into scoreId.
     */
    public ScoreMessage(Parcel in) {
        scoreId = ParcelUtils.readFromParcel(in);
        scoreTitle = ParcelUtils.readFromParcel(in);
        scoreType = ParcelUtils.readFromParcel(in);
        scoreLevel = ParcelUtils.readFromParcel(in);
        scoreDesc = ParcelUtils.readFromParcel(in);
        taskMemberId = ParcelUtils.readFromParcel(in);
        userOwnId = ParcelUtils.readFromParcel(in);
        taskApplyUserName = ParcelUtils.readFromParcel(in);
        taskIcon = ParcelUtils.readFromParcel(in);
        taskDesc = ParcelUtils.readFromParcel(in);
        pushType = ParcelUtils.readFromParcel(in);
        serviceOrderId = ParcelUtils.readFromParcel(in);
    }

    /**
     * No file descriptors are written, so the mask is zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
