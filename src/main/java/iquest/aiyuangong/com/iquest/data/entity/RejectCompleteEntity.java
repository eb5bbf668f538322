/*
 * Pairs a TaskEntity with a UserInfoEntity; both start null and are held by reference, so the
 * getters return the same objects that were set.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class RejectCompleteEntity extends HttpBaseEntity {

    private TaskEntity task;
    private UserInfoEntity user;

    public TaskEntity getTask() {
        return task;
    }

    public UserInfoEntity getUser() {
        return user;
    }

    public void setTask(TaskEntity task) {
        this.task = task;
    }

    public void setUser(UserInfoEntity user) {
        this.user = user;
    }
}
