// Stand-in for RongCloud push (io.rong.push): the real SDK needs its push service. The pushed
// message's id (the IM message's UId); carried as the "message" extra of the push intents.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationMessage implements Parcelable {
    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            PushNotificationMessage message = new PushNotificationMessage();
            message.pushId = source.readString();
            return message;
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
