package iquest.aiyuangong.com.common.net.parse;

import com.alibaba.fastjson.JSON;

/**
 * Reads the string stored under the key content.
 */
public class StringResponse extends BaseResponse {

    private final String content;

    public StringResponse(int type, String content) {
        super(type);
        this.content = content;
    }

    @Override
    public void parse(String result) {
        data = JSON.parseObject(result).getString(content);
    }
}
