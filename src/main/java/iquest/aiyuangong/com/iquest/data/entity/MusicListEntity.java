/*
 * Pairs a list of MusicEntity items with a last_id string, both stored and returned as given.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

import java.util.List;

public class MusicListEntity extends HttpBaseEntity {
    /**
     * The getter returns this same list, not a copy, so a caller's changes show up here; it is
     * null until set.
     */
    private List<MusicEntity> data;
    private String last_id;

    public List<MusicEntity> getData() {
        return data;
    }

    public String getLast_id() {
        return last_id;
    }

    public void setData(List<MusicEntity> data) {
        this.data = data;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }
}
