/*
 * Reports whether a value counts as empty. A JSONObject, JSONArray or other Map is non-empty only
 * with at least one entry, while any Integer, Boolean or String is non-empty whatever its value.
 */
package iquest.aiyuangong.com.iquest.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class EmptyUtils {
    public static boolean isEmpty(Object obj){
        if(obj instanceof JSONObject && null != obj && ((JSONObject)obj).size() > 0){
            return false;
        }else if(obj instanceof JSONArray && null != obj && ((JSONArray)obj).size() > 0){
            return false;
        }else if(obj instanceof Map && null != obj && ((Map) obj).size() > 0){
            return false;
        }else if(obj instanceof Integer){
            return false;
        }else if(obj instanceof Boolean){
            return false;
        }else if(obj instanceof String){
            return false;
        }else{
            // Null and every other type, such as a List, land here and count as empty.
            return true;
        }
    }
}
