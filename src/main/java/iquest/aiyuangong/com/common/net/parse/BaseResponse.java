package iquest.aiyuangong.com.common.net.parse;

import iquest.aiyuangong.com.common.util.net.request.parser.ResponseParser;

/**
 * Response of one request task: keeps the task type and the value parse() took from the result
 * JSON text.
 */
public abstract class BaseResponse implements ResponseParser {

    private final int type;
    protected Object data;

    public BaseResponse(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
