package iquest.aiyuangong.com.iquest;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.net.URI;

/** Build/host flags. This build talks to the production hosts. */
public class HostConfig {

    private static final String ENV = "production"; // dev | staging | production

    /** One-shot flag: the "playing on mobile data" toast shows while it is true. */
    public static boolean isDebugEnabled = true;

    public static boolean isDevBuild() {
        return "dev".equals(ENV);
    }

    public static boolean isStagingHost() {
        return "staging".equals(ENV);
    }

    public static boolean isProductionBuild() {
        return "production".equals(ENV);
    }

    public static boolean isMockEnabled() {
        return false;
    }

    /** Qiniu's uploader; with the system property iquest.server set, uploads go to that origin. */
    public static UploadManager newUploadManager() {
        String host = uploadHost();
        if (host == null) {
            return new UploadManager();
        }
        return new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{host}))
                .useHttps("https".equalsIgnoreCase(URI.create(System.getProperty("iquest.server")).getScheme()))
                .build());
    }

    /** host:port of the origin in the system property iquest.server, or null when it is unset. */
    public static String uploadHost() {
        String server = System.getProperty("iquest.server");
        if (server == null || server.isEmpty()) {
            return null;
        }
        URI uri = URI.create(server);
        return uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
    }
}
