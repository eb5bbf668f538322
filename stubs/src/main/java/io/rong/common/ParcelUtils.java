// Stand-in for RongCloud IM SDK (io.rong): the real SDK needs its cloud service and native
// libraries. Parcel helpers used by the message classes; null strings survive the round trip.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }
}
