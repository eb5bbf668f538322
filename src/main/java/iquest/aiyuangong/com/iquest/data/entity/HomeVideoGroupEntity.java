/*
 * Page of HomeVideoEntity items on top of the paging fields from HttpBaseGroupEntity; getData
 * returns the list by reference.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import java.util.List;

public class HomeVideoGroupEntity extends HttpBaseGroupEntity {

    private List<HomeVideoEntity> data;

    public List<HomeVideoEntity> getData() {
        return data;
    }

    public void setData(List<HomeVideoEntity> data) {
        this.data = data;
    }
}
