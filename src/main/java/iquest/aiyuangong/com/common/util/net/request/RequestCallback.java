/*
 * Receives the parsed BaseResponse of a request, split into success and failure outcomes.
 */
package iquest.aiyuangong.com.common.util.net.request;

import iquest.aiyuangong.com.common.net.parse.BaseResponse;

public interface RequestCallback {


    void onSuccess(BaseResponse response);

    void onFailure(BaseResponse response);
}
