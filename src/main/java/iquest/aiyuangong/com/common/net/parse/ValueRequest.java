package iquest.aiyuangong.com.common.net.parse;

import com.alibaba.fastjson.JSON;

/**
 * Reads the raw value (object, array, number or string) stored under the key value.
 */
public class ValueRequest extends BaseResponse {

    private final String value;

    public ValueRequest(int type, String value) {
        super(type);
        this.value = value;
    }

    @Override
    public void parse(String result) {
        data = JSON.parseObject(result).get(value);
    }
}
