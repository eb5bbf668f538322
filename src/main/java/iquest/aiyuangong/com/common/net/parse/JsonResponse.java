package iquest.aiyuangong.com.common.net.parse;

import com.alibaba.fastjson.JSON;

/**
 * Keeps the whole result as a JSONObject.
 */
public class JsonResponse extends BaseResponse {

    public JsonResponse(int type) {
        super(type);
    }

    @Override
    public void parse(String result) {
        data = JSON.parseObject(result);
    }
}
