/*
 * Task whose toRequest returns a new ValueRequest, typed as a BaseResponse, built from its type
 * and the given value string.
 */
package iquest.aiyuangong.com.common.util.net.request.task;

import iquest.aiyuangong.com.common.net.parse.BaseResponse;
import iquest.aiyuangong.com.common.net.parse.ValueRequest;

public class ValueTask extends Task {

    private String value;

    public ValueTask(int type, String value) {
        super(type);
        this.value = value;
    }

    @Override
    public BaseResponse toRequest() {
        return new ValueRequest(getType(), value);
    }
}
