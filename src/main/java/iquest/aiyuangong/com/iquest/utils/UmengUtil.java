package iquest.aiyuangong.com.iquest.utils;

import com.umeng.analytics.MobclickAgent;

import iquest.aiyuangong.com.iquest.IQuestApplication;

import java.util.Map;

public class UmengUtil {

    public static class EventLogger {
        /** label is the event's display name; Umeng receives the id and the properties. */
        public static void logEvent(String eventId, String label, Map<String, String> properties) {
            MobclickAgent.onEvent(IQuestApplication.getAppContext(), eventId, properties);
        }
    }
}
