// Stand-in for RongCloud IM SDK (io.rong): the real SDK needs its cloud service and native
// libraries. A message body; the cloud carries encode()'s bytes and rebuilds the body for the
// receiver through the registered type's (byte[]) constructor. No getters here, because the app's
// messages encode themselves with JSON.toJSONString(this).
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }
}
