/*
 * Task whose toRequest returns a new StringResponse built from its type and the content string
 * given to the constructor.
 */
package iquest.aiyuangong.com.common.util.net.request.task;

import iquest.aiyuangong.com.common.net.parse.BaseResponse;
import iquest.aiyuangong.com.common.net.parse.StringResponse;

public class ContentTask extends Task {

    private String content;

    public ContentTask(int type, String content) {
        super(type);
        this.content = content;
    }

    @Override
    public BaseResponse toRequest() {

        return new StringResponse(getType(), content);
    }
}
