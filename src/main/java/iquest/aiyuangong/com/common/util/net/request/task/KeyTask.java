/*
 * Task whose toRequest returns a new ObjectResponse built from its type and the key string passed
 * to the constructor.
 */
package iquest.aiyuangong.com.common.util.net.request.task;

import iquest.aiyuangong.com.common.net.parse.BaseResponse;
import iquest.aiyuangong.com.common.net.parse.ObjectResponse;

public class KeyTask extends Task {

    private String key;

    public KeyTask(int type, String key) {
        super(type);
        this.key = key;
    }

    @Override
    public BaseResponse toRequest() {
        return new ObjectResponse(getType(), key);
    }
}
