/*
 * Holds one tag as a text and an int id, with plain accessors.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class MyTagEntity extends HttpBaseEntity {
    /**
     * Same name and type as tag_contents in TagEntity, which carries these two fields and more.
     */
    private String tag_contents;
    private int tag_id;

    public String getTag_contents() {
        return tag_contents;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_contents(String tag_contents) {
        this.tag_contents = tag_contents;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }
}
