/*
 * Holds two identifiers as strings behind plain accessors.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class TaskApplyEntity extends HttpBaseEntity {

    /**
     * Both ids are strings here, whereas TaskDetailEntity stores task_member_id as an int, so
     * values moving between them need a conversion.
     */
    private String task_apply_id;
    private String task_member_id;

    public String getTask_apply_id() {
        return task_apply_id;
    }

    public String getTask_member_id() {
        return task_member_id;
    }

    public void setTask_apply_id(String task_apply_id) {
        this.task_apply_id = task_apply_id;
    }

    public void setTask_member_id(String task_member_id) {
        this.task_member_id = task_member_id;
    }
}
