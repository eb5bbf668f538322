/*
 * Base for list responses, holding page_size, last_id and timestrap, which DynamicGroupEntity and
 * HomeVideoGroupEntity extend with their own data lists.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class HttpBaseGroupEntity extends HttpBaseEntity {

    private int page_size;
    private String last_id;
    /**
     * A long, so it can hold values beyond the int range; 0 until set.
     */
    private long timestrap;



    public String getLast_id() {
        return last_id;
    }

    public int getPage_size() {
        return page_size;
    }

    public long getTimestrap() {
        return timestrap;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setTimestrap(long timestrap) {
        this.timestrap = timestrap;
    }
}
