package iquest.aiyuangong.com.common.net.parse;

import com.alibaba.fastjson.JSON;

/**
 * Reads the boolean stored under the key text (false when absent).
 */
public class BoolResponse extends BaseResponse {

    private final String text;

    public BoolResponse(int type, String text) {
        super(type);
        this.text = text;
    }

    @Override
    public void parse(String result) {
        data = JSON.parseObject(result).getBooleanValue(text);
    }
}
