package iquest.aiyuangong.com.common.net.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

/**
 * Reads the integer array stored under the key name as a List<Integer> (null when absent).
 */
public class IntListResponse extends BaseResponse {

    private final String name;

    public IntListResponse(int type, String name) {
        super(type);
        this.name = name;
    }

    @Override
    public void parse(String result) {
        JSONArray array = JSON.parseObject(result).getJSONArray(name);
        data = array == null ? null : array.toJavaList(Integer.class);
    }
}
