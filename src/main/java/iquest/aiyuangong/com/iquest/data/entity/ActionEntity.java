package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

/**
 * Fields keep the response names; sort, is_popup and all times are strings, unlike ActivityEntity.
 */
public class ActionEntity extends HttpBaseEntity {
    //广告ID
    public String id;
    //广告标题
    public String title;
    //广告描述
    public String description;
    //广告图片
    public String img_url;
    //广告链接
    public String url;
    //链接说明
    public String url_name;
    //排序
    public String sort;
    //是否需要登录
    public int is_need_login;
    //开始时间
    public String start_at;
    //结束时间
    public String end_at;
    //是否弹出
    public String is_popup;
    //状态
    public String status;
    //创建时间
    public String created_at;
    //更新时间
    public String updated_at;
}
