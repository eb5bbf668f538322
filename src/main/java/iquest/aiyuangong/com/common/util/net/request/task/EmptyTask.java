/*
 * Task that carries only a type; toRequest returns a new JsonResponse for that type.
 */
package iquest.aiyuangong.com.common.util.net.request.task;

import iquest.aiyuangong.com.common.net.parse.BaseResponse;
import iquest.aiyuangong.com.common.net.parse.JsonResponse;

public class EmptyTask extends Task {

    public EmptyTask(int type) {
        super(type);
    }

    @Override
    public BaseResponse toRequest() {
        return new JsonResponse(getType());
    }
}
