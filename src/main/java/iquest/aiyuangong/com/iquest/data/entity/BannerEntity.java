/*
 * Banner data with title, image URL, link, display_rule and updated_at, all kept as Strings.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class BannerEntity extends HttpBaseEntity {
    public String title;

    public String img_url;

    public String url;

    public String display_rule;

    public String updated_at;


}
