/*
 * Carries a task event as Rong IM message content, holding thirteen strings about a task, its
 * applicant, creator, video, proof requirement and status. It is built from UTF-8 JSON bytes or a
 * parsed JSONObject, copying each field only if its key exists, or from explicit values, and
 * encode serializes it back with fastjson. taskStatusId is the only field with a setter, so a
 * status changed after construction is what encode and writeToParcel then carry. The Parcel
 * constructor reads the fields in writeToParcel's order, which begins taskType, videoId, taskId
 * and does not follow the declarations.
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
@MessageTag(value = "HM:TaskCustom", flag = 3)
public class TaskMessage extends MessageContent {

    /**
     * None of these fields has an initializer, so each stays null until a constructor or the
     * setter assigns it.
     */
    private String taskType;
    private String taskId;
    private String taskDesc;
    private String taskIcon;
    private String taskMemberId;
    private String taskApplyId;
    private String creatorId;
    private String taskApplyUserName;
    private String taskNeedProof;
    private String videoId;
    private String taskTitle;
    private String taskJoinUserId;

    /**
     * Declared apart from the other fields, and the only one a caller can change after
     * construction, through setTaskStatusId.
     */
    private String taskStatusId;

    /**
     * Copies a key only when containsKey finds it, so missing keys leave their fields null, and a
     * key present with a JSON null value also yields null from getString. For
     * {"taskId":"5","taskType":"1"} only taskId and taskType are set. Only the encoding exception
     * is caught, and UTF-8 is always supported, so fastjson parse errors reach the caller.
     */
    public TaskMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = JSON.parseObject(jsonStr);

            if (jsonObj.containsKey("taskType")) {
                taskType = jsonObj.getString("taskType");
            }
            if (jsonObj.containsKey("videoId")) {
                videoId = jsonObj.getString("videoId");
            }
            if (jsonObj.containsKey("taskId")) {
                taskId = jsonObj.getString("taskId");
            }
            if (jsonObj.containsKey("taskDesc")) {
                taskDesc = jsonObj.getString("taskDesc");
            }
            if (jsonObj.containsKey("taskIcon")) {
                taskIcon = jsonObj.getString("taskIcon");
            }
            if (jsonObj.containsKey("taskMemberId")) {
                taskMemberId = jsonObj.getString("taskMemberId");
            }
            if (jsonObj.containsKey("taskApplyId")) {
                taskApplyId = jsonObj.getString("taskApplyId");
            }
            if (jsonObj.containsKey("creatorId")) {
                creatorId = jsonObj.getString("creatorId");
            }
            if (jsonObj.containsKey("taskApplyUserName")) {
                taskApplyUserName = jsonObj.getString("taskApplyUserName");
            }
            if (jsonObj.containsKey("taskNeedProof")) {
                taskNeedProof = jsonObj.getString("taskNeedProof");
            }
            if (jsonObj.containsKey("taskTitle")) {
                taskTitle = jsonObj.getString("taskTitle");
            }
            if (jsonObj.containsKey("taskJoinUserId")) {
                taskJoinUserId = jsonObj.getString("taskJoinUserId");
            }
            if (jsonObj.containsKey("taskStatusId")) {
                taskStatusId = jsonObj.getString("taskStatusId");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same guarded copy as the byte[] constructor on an already parsed object, but
     * catches every exception, so a null argument prints a stack trace and leaves every field
     * null.
     */
    public TaskMessage(JSONObject jsonObj) {

        try {

            if (jsonObj.containsKey("taskType")) {
                taskType = jsonObj.getString("taskType");
            }
            if (jsonObj.containsKey("videoId")) {
                videoId = jsonObj.getString("videoId");
            }
            if (jsonObj.containsKey("taskId")) {
                taskId = jsonObj.getString("taskId");
            }
            if (jsonObj.containsKey("taskDesc")) {
                taskDesc = jsonObj.getString("taskDesc");
            }
            if (jsonObj.containsKey("taskIcon")) {
                taskIcon = jsonObj.getString("taskIcon");
            }
            if (jsonObj.containsKey("taskMemberId")) {
                taskMemberId = jsonObj.getString("taskMemberId");
            }
            if (jsonObj.containsKey("taskApplyId")) {
                taskApplyId = jsonObj.getString("taskApplyId");
            }
            if (jsonObj.containsKey("creatorId")) {
                creatorId = jsonObj.getString("creatorId");
            }
            if (jsonObj.containsKey("taskApplyUserName")) {
                taskApplyUserName = jsonObj.getString("taskApplyUserName");
            }
            if (jsonObj.containsKey("taskNeedProof")) {
                taskNeedProof = jsonObj.getString("taskNeedProof");
            }
            if (jsonObj.containsKey("taskTitle")) {
                taskTitle = jsonObj.getString("taskTitle");
            }
            if (jsonObj.containsKey("taskJoinUserId")) {
                taskJoinUserId = jsonObj.getString("taskJoinUserId");
            }
            if (jsonObj.containsKey("taskStatusId")) {
                taskStatusId = jsonObj.getString("taskStatusId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes nine values; taskApplyId and creatorId have no parameter, so their assignments leave
     * them null, and taskApplyUserName and taskNeedProof are never set here.
     */
    public TaskMessage(String taskType, String taskId, String taskDesc, String taskIcon, String taskMemberId,
                       String videoId, String taskTitle, String taskJoinUserId, String taskStatusId) {
        this.taskType = taskType;
        this.videoId = videoId;
        this.taskId = taskId;
        this.taskDesc = taskDesc;
        this.taskIcon = taskIcon;
        this.taskMemberId = taskMemberId;
        this.taskApplyId = taskApplyId;
        this.creatorId = creatorId;
        this.taskTitle = taskTitle;
        this.taskJoinUserId = taskJoinUserId;
        this.taskStatusId = taskStatusId;
    }

    /**
     * Serializes the current state with fastjson, including any status set through setTaskStatusId
     * after construction.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSONString(TaskMessage.this).getBytes();
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getTaskApplyId() {
        return taskApplyId;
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

    public String getTaskId() {
        return taskId;
    }

    public String getTaskJoinUserId() {
        return taskJoinUserId;
    }

    public String getTaskMemberId() {
        return taskMemberId;
    }

    public String getTaskNeedProof() {
        return taskNeedProof;
    }

    public String getTaskStatusId() {
        return taskStatusId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Changes the status in place; any later encode or writeToParcel call carries the new value.
     */
    public void setTaskStatusId(String taskStatusId) {
        this.taskStatusId = taskStatusId;
    }

    /**
     * Parcel layout: taskType, videoId and taskId come first, then the rest in the order listed,
     * ending with taskStatusId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, taskType);
        ParcelUtils.writeToParcel(dest, videoId);
        ParcelUtils.writeToParcel(dest, taskId);
        ParcelUtils.writeToParcel(dest, taskDesc);
        ParcelUtils.writeToParcel(dest, taskIcon);
        ParcelUtils.writeToParcel(dest, taskMemberId);
        ParcelUtils.writeToParcel(dest, taskApplyId);
        ParcelUtils.writeToParcel(dest, creatorId);
        ParcelUtils.writeToParcel(dest, taskApplyUserName);
        ParcelUtils.writeToParcel(dest, taskNeedProof);
        ParcelUtils.writeToParcel(dest, taskTitle);
        ParcelUtils.writeToParcel(dest, taskJoinUserId);
        ParcelUtils.writeToParcel(dest, taskStatusId);
    }

    /**
     * Android uses this static CREATOR to rebuild TaskMessage instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<TaskMessage> CREATOR = new Parcelable.Creator<TaskMessage>() {
        @Override
        public TaskMessage createFromParcel(Parcel source) {
            return new TaskMessage(source);
        }

        @Override
        public TaskMessage[] newArray(int size) {
            return new TaskMessage[size];
        }
    };

    /**
     * Must match writeToParcel's sequence field for field; a Parcel written in any other order
     * would assign its values to the wrong fields.
     */
    public TaskMessage(Parcel in) {
        taskType = ParcelUtils.readFromParcel(in);
        videoId = ParcelUtils.readFromParcel(in);
        taskId = ParcelUtils.readFromParcel(in);
        taskDesc = ParcelUtils.readFromParcel(in);
        taskIcon = ParcelUtils.readFromParcel(in);
        taskMemberId = ParcelUtils.readFromParcel(in);
        taskApplyId = ParcelUtils.readFromParcel(in);
        creatorId = ParcelUtils.readFromParcel(in);
        taskApplyUserName = ParcelUtils.readFromParcel(in);
        taskNeedProof = ParcelUtils.readFromParcel(in);
        taskTitle = ParcelUtils.readFromParcel(in);
        taskJoinUserId = ParcelUtils.readFromParcel(in);
        taskStatusId = ParcelUtils.readFromParcel(in);
    }

    /**
     * Zero signals that no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
