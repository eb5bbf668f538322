package iquest.aiyuangong.com.iquest.data.entity;

import java.util.List;

/**
 * One page of tasks; paging fields come from HttpBaseGroupEntity.
 */
public class TaskGroupEntity extends HttpBaseGroupEntity {
    private List<TaskEntity> data;

    public List<TaskEntity> getData() {
        return data;
    }

    public void setData(List<TaskEntity> data) {
        this.data = data;
    }
}
