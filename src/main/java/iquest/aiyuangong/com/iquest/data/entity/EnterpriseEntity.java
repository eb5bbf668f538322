/*
 * Enterprise profile with contact, website, logo and classification fields.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class EnterpriseEntity extends HttpBaseEntity{

    public String contact;
    public String field;
    public String intro;
    public String id;
    public String website;
    public String logo_url;
    public String scale;
    public String type;
    public int status;
    public String address;
    /**
     * Timestamps are ints here, while ActivityEntity uses longs.
     */
    public int updated_at;
    public String name;
    public int created_at;
    public String industry;
}
