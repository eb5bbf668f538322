/*
 * Comment record with ids, text, author details and an embedded UserInfoEntity.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class CommentItemEntity extends HttpBaseEntity {

    public String pid;
    public String video_id;
    public String user_id;
    public String content;

    public String updated_at;
    public String id;
    public String user_name;
    public String user_avatar;
    public String content_head;
    public UserInfoEntity user;
    public String created_at;
    /**
     * Like count and like flag are Strings that start as "0", so they are non-null before any
     * assignment.
     */
    public String comment_like_nums = "0";
    public String is_like = "0";

    public int task_id;




}
