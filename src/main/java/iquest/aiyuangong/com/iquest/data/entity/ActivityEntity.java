/*
 * Plain data holder for an activity entry, reachable from HomeVideoEntity's activity field, with
 * getters and setters that pass values through unchanged and keep the underscored field names.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class ActivityEntity extends HttpBaseEntity {

    private String description;
    private String end_at;
    private int id;// 活动id
    private String img_url;
    /**
     * is_need_login and is_popup stay raw ints here; no getter turns them into booleans, unlike
     * HomeVideoEntity's getHas_act.
     */
    private int is_need_login;
    private int is_popup;
    /**
     * sort is an int here, whereas ActionEntity keeps it as a String.
     */
    private int sort;
    private String start_at;
    private String status;
    private String title;
    private String url;//活动链接
    private String url_name;//活动链接名称
    /**
     * created_at and updated_at are longs while start_at and end_at are Strings, so the two pairs
     * cannot be compared without conversion.
     */
    private long created_at;
    private long updated_at;

    public long getCreated_at() {
        return created_at;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_at() {
        return end_at;
    }

    /**
     * Returns 0 when the id was never set, since the field is a primitive int.
     */
    public int getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getIs_need_login() {
        return is_need_login;
    }

    public int getIs_popup() {
        return is_popup;
    }

    public int getSort() {
        return sort;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_name() {
        return url_name;
    }

    /**
     * Setters perform no checks, so null strings and any int or long value are stored as given.
     */
    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIs_need_login(int is_need_login) {
        this.is_need_login = is_need_login;
    }

    public void setIs_popup(int is_popup) {
        this.is_popup = is_popup;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_name(String url_name) {
        this.url_name = url_name;
    }
}
