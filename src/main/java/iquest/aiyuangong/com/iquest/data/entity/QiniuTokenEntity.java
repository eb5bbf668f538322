/*
 * Holds five public strings for upload settings, read and written directly; each is null until
 * assigned.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class QiniuTokenEntity extends HttpBaseEntity {

    public String uptoken;
    public String dir;
    public String appId;
    public String provider;
    public String host;

}
