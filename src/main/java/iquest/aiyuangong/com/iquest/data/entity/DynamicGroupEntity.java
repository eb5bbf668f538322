/*
 * Page of DynamicEntity items with a user_id, on top of the paging fields inherited from
 * HttpBaseGroupEntity.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import java.util.List;

public class DynamicGroupEntity extends HttpBaseGroupEntity {

    private List<DynamicEntity> data;

    private String user_id;

    /**
     * Returns the list by reference, or null if never set.
     */
    public List<DynamicEntity> getData() {
        return data;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setData(List<DynamicEntity> data) {
        this.data = data;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


}
