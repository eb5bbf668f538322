package iquest.aiyuangong.com.common.net.parse;

import com.alibaba.fastjson.JSON;

/**
 * Maps the whole result onto an instance of targetClass.
 */
public class GsonResponse extends BaseResponse {

    private final Class<?> targetClass;

    public GsonResponse(int type, Class<?> targetClass) {
        super(type);
        this.targetClass = targetClass;
    }

    @Override
    public void parse(String result) {
        data = JSON.parseObject(result, targetClass);
    }
}
