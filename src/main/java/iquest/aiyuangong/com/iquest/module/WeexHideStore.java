package iquest.aiyuangong.com.iquest.module;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.IQuestApplication;

/**
 * Weex 隐藏状态持久化存储
 */
public class WeexHideStore {

    /**
     * 设置 Weex 隐藏状态
     *
     * @param isHide 是否隐藏
     */
    public static void setWeexHide(String isHide) {
        PreferenceHelper.getInstance(IQuestApplication.getAppContext())
                .putString("setWeexHide", isHide);
    }

    /**
     * 获取 Weex 隐藏状态
     *
     * @return 隐藏状态（默认为空字符串）
     */
    public static String getWeexHide() {
        // Returns whatever string was last passed to setWeexHide, or "" if nothing has been
        // stored.
        return PreferenceHelper.getInstance(IQuestApplication.getAppContext())
                .getString("setWeexHide", "");
    }
}
