/*
 * Task whose toRequest builds a new GsonResponse from its type and the Class given to the
 * constructor, creating a fresh response on every call.
 */
package iquest.aiyuangong.com.common.util.net.request.task;

import iquest.aiyuangong.com.common.net.parse.BaseResponse;
import iquest.aiyuangong.com.common.net.parse.GsonResponse;

public class ClassTask extends Task {

    private Class targetClass;

    public ClassTask(int type, Class targetClass) {
        super(type);
        this.targetClass = targetClass;
    }

    @Override
    public BaseResponse toRequest() {
        return new GsonResponse(getType(), targetClass);
    }
}
