package iquest.aiyuangong.com.iquest;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class AppConstants {

    /** Portrait of the system "通知" user in IM: the app icon. */
    public static final Uri informImageUri = Uri.parse("android.resource://iquest.aiyuangong.com.iquest/drawable/ic_launcher_round");

    /** Folders on external storage. Directories have no trailing separator, except appPathDir. */
    public static class StoragePaths {
        public static final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iquest";
        public static final String appPathDir = appDir + "/apk/";
        public static final String imageDir = appDir + "/image";
        public static final String videoDir = appDir + "/video";
        public static final String musicDir = appDir + "/music";
        public static final String pdfDir = appDir + "/pdf";
        public static final String splashImagePath = appDir + "/splash/splash.jpg";
        public static final File darenImagePath = new File(appDir, "daren.png");
        // Saved to the public camera folder so the gallery lists them.
        public static final String imageLegacyDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        public static final String videoLegacyDir = imageLegacyDir;
    }
}
