/*
 * Plain holder of a user's identity, contact, token and flag values as public mutable fields, with
 * no methods or checks.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.INoneConfuse;

public class UserEntity implements INoneConfuse {
    public String user_id;
    public String name;
    public String mobile;
    public String avatar;
    public String group_id;
    public String gender;
    public String access_token;
    public int is_initialize;

    public String invitation_token;

    public String is_need_invitation_code;
    public int is_primary_spread;

    public int is_register;
}
