/*
 * Update-check data: remote version, download link, notes, flags, and the installed version name.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.utils.DeviceUtils;

public class AppVersionEntity extends HttpBaseEntity {
    public String version;
    public String download_url;
    public String update_content;
    public int is_force;
    public boolean is_need_update;
    /**
     * Filled when each instance is constructed, so IQuestApplication.getAppContext() must already
     * return a context at that time.
     */
    public String currentVersion = DeviceUtils.getVersionName(IQuestApplication.getAppContext());
}
