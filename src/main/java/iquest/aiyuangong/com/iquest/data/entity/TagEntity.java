/*
 * Describes one tag: an id and a tag_id, its text, an is_system flag and three location strings,
 * each behind a plain getter and setter with no checks.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class TagEntity extends HttpBaseEntity {
    /**
     * apply_url, file_path and guide_image are stored as given with no format check, so an empty
     * or malformed value passes through unchanged.
     */
    private String apply_url;

    private String file_path;
    private String guide_image;
    /**
     * id and tag_id are separate fields; setting one never updates the other.
     */
    private int id;
    /**
     * An int flag; the class does not restrict it to any range.
     */
    private int is_system;
    private int tag_id;
    private String tag_contents;

    public String getApply_url() {
        return apply_url;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getGuide_image() {
        return guide_image;
    }

    public int getId() {
        return id;
    }

    public int getIs_system() {
        return is_system;
    }

    public String getTag_contents() {
        return tag_contents;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setApply_url(String apply_url) {
        this.apply_url = apply_url;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setGuide_image(String guide_image) {
        this.guide_image = guide_image;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_system(int is_system) {
        this.is_system = is_system;
    }

    public void setTag_contents(String tag_contents) {
        this.tag_contents = tag_contents;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }
}
