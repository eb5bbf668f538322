/*
 * Task whose toRequest returns a new IntListResponse built from its type and the name string
 * passed to the constructor.
 */
package iquest.aiyuangong.com.common.util.net.request.task;

import iquest.aiyuangong.com.common.net.parse.BaseResponse;
import iquest.aiyuangong.com.common.net.parse.IntListResponse;

public class NameTask extends Task {

    private String name;

    public NameTask(int type, String name) {
        super(type);
        this.name = name;
    }

    @Override
    public BaseResponse toRequest() {
        return new IntListResponse(getType(), name);
    }
}
