package iquest.aiyuangong.com.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Durations in ms (formatSeconds: s) as text. Whole units are rounded down, parts are two digits.
 */
public final class TimeFormatUtils {

    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeFormatUtils() {
    }

    /** Whole days left, e.g. 3.5 days gives "3". */
    public static String getDays(long millis) {
        return String.valueOf(millis / DAY);
    }

    /** Whole hours left, e.g. 50.5 hours gives "50". */
    public static String getHours(long millis) {
        return String.valueOf(millis / HOUR);
    }

    /** Whole minutes left. */
    public static String getMinutes(long millis) {
        return String.valueOf(millis / MINUTE);
    }

    /** Hour field of an h:m:s countdown, all hours counted (no day field), e.g. "05", "76". */
    public static String getHourPart(long millis) {
        return twoDigits(millis / HOUR);
    }

    public static String getMinutePart(long millis) {
        return twoDigits(millis % HOUR / MINUTE);
    }

    public static String getSecondPart(long millis) {
        return twoDigits(millis % MINUTE / SECOND);
    }

    /** "mm:ss", e.g. 2,400,000 gives "40:00". */
    public static String formatCountdown(long millis) {
        return twoDigits(millis / MINUTE) + ":" + getSecondPart(millis);
    }

    /** "mm:ss" of a length in seconds, e.g. 215 gives "03:35". */
    public static String formatSeconds(long seconds) {
        return formatCountdown(seconds * SECOND);
    }

    /**
     * Time of a post relative to now: "刚刚" under a minute, then "x分钟前", "x小时前", "x天前"
     * under 30 days, else the date "yyyy-MM-dd".
     */
    public static String formatTime(long millis) {
        long past = System.currentTimeMillis() - millis;
        if (past < MINUTE) {
            return "刚刚";
        } else if (past < HOUR) {
            return past / MINUTE + "分钟前";
        } else if (past < DAY) {
            return past / HOUR + "小时前";
        } else if (past < 30 * DAY) {
            return past / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
