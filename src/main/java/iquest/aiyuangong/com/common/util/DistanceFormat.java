package iquest.aiyuangong.com.common.util;

import java.util.Locale;

/**
 * Distance in metres as display text: below 1 km whole metres ("850m"), above that kilometres with
 * one decimal ("12.3km").
 */
public final class DistanceFormat {

    private DistanceFormat() {
    }

    public static String formatDistance(double meters) {
        if (meters < 1000) {
            return (int) meters + "m";
        }
        return String.format(Locale.US, "%.1fkm", meters / 1000);
    }
}
