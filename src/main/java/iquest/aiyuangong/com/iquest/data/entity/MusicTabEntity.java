/*
 * Pairs a classify string with a list of MusicEntity items; the setters store whatever is passed,
 * null included.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

import java.util.List;

public class MusicTabEntity extends HttpBaseEntity {

    private String classify;
    /**
     * Same element type as the data list in MusicListEntity, so items from either can go through
     * the same code.
     */
    private List<MusicEntity> data;

    public String getClassify() {
        return classify;
    }

    public List<MusicEntity> getData() {
        return data;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setData(List<MusicEntity> data) {
        this.data = data;
    }
}
