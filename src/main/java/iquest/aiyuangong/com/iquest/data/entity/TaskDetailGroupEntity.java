/*
 * Holds a list of TaskDetailEntity items, stored and returned by reference, and null until set.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import java.util.List;

public class TaskDetailGroupEntity extends HttpBaseGroupEntity {
    private List<TaskDetailEntity> data;

    public List<TaskDetailEntity> getData() {
        return data;
    }

    public void setData(List<TaskDetailEntity> data) {
        this.data = data;
    }
}
