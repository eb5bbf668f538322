/*
 * Task whose toRequest returns a new BoolResponse built from its type and the text string passed
 * to the constructor.
 */
package iquest.aiyuangong.com.common.util.net.request.task;

import iquest.aiyuangong.com.common.net.parse.BaseResponse;
import iquest.aiyuangong.com.common.net.parse.BoolResponse;

public class StringTask extends Task {

    private String text;

    public StringTask(int type, String text) {
        super(type);
        this.text = text;
    }

    @Override
    public BaseResponse toRequest() {
        return new BoolResponse(getType(), text);
    }
}
