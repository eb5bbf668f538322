/*
 * SharedPreferences file names grouped in SpNames.
 */
package iquest.aiyuangong.com.iquest.data.prefs;

public class PrefsConstants {
    public static class SpNames {
        public static final String commonSp = "common_sp";
        public static final String notificationSp = "notification_sp";
        public static final String statisticsSp = "statistics_sp";

        /**
         * These three are package-private, so only classes in this package, such as PrefsProvider
         * with publicSp, can name them.
         */
        static final String publicSp = "public_sp";
        static final String publicSpGlobal = "public_sp_global";
        static final String accountSp = "account_sp";

        public static final String guideSp = "guide_sp";
        public static final String versionUpdateSp = "version_update_sp";
    }
}
