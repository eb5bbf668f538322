/*
 * Formats counts: under 10000 the value is truncated to an int, otherwise divided by 10000,
 * rounded half-up to one decimal and suffixed "w", so 12345 gives "1.2w" and 10000 gives "1.0w".
 */
package iquest.aiyuangong.com.iquest.utils;

import java.math.BigDecimal;

public class NumberFormatUtils {
    public static String formatCount(double num) {
        String result;
        if (num >= 10000) {
            double current = num / 10000;
            result  = new BigDecimal(current).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "w";
        } else {
            result = String.valueOf((int) num);
        }
        return result;
    }
}
