package iquest.aiyuangong.com.common.net.parse;

import com.alibaba.fastjson.JSON;

/**
 * Reads the JSON object stored under key.
 */
public class ObjectResponse extends BaseResponse {

    private final String key;

    public ObjectResponse(int type, String key) {
        super(type);
        this.key = key;
    }

    @Override
    public void parse(String result) {
        data = JSON.parseObject(result).getJSONObject(key);
    }
}
