/*
 * Base for request tasks: it holds a fixed int type tag and a settable status, and each subclass
 * must build through toRequest the BaseResponse that handles its result.
 */
package iquest.aiyuangong.com.common.util.net.request.task;

import iquest.aiyuangong.com.common.net.parse.BaseResponse;

public abstract class Task {

    private int type;
    private int status;

    public Task(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public abstract BaseResponse toRequest();


}
