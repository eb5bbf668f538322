/*
 * Caches the latest app version entity in a static field and as JSON under the preference key
 * "version_info"; reads use memory first and parse the stored JSON only while the field is empty.
 * openUrl hands a URL to the system with ACTION_VIEW from the resumed activity.
 */
package iquest.aiyuangong.com.iquest.module;

import com.alibaba.fastjson.JSON;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.entity.AppVersionEntity;

/**
 * 应用版本信息缓存
 */
public class AppVersionStore {

    private static AppVersionEntity versionInfo;

    /**
     * 保存版本信息到 Preference
     *
     * @param info 版本实体
     */
    public static synchronized void saveVersionInfo(AppVersionEntity info) {
        // Replaces the cached entity too, so getVersionInfo answers the latest check.
        versionInfo = info;
        String json = JSON.toJSONString(info);
        PreferenceHelper.getInstance(IQuestApplication.getAppContext())
                .putString("version_info", json);
    }

    /**
     * 获取版本信息（内存优先，降级到 Preference）
     *
     * @return 版本实体（可能为 null）
     */
    public static synchronized AppVersionEntity getVersionInfo() {
        // After a restart the field is null, so the first read parses the stored JSON and keeps
        // it; a missing or empty stored value leaves the result null.
        if (versionInfo == null) {
            String json = PreferenceHelper.getInstance(IQuestApplication.getAppContext())
                    .getString("version_info", null);
            if (!android.text.TextUtils.isEmpty(json)) {
                versionInfo = JSON.parseObject(json, AppVersionEntity.class);
            }
        }
        return versionInfo;
    }

    /**
     * 打开 URL（ACTION_VIEW）
     *
     * @param url 要打开的 URL 地址
     */
    public static void openUrl(String url) {
        android.content.Intent intent = new android.content.Intent(
                android.content.Intent.ACTION_VIEW);
        intent.setData(android.net.Uri.parse(url));
        IQuestApplication.getResumedActivity().startActivity(intent);
    }
}
