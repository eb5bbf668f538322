/*
 * Converts between an object and a map of its field names and values through reflection. toMap
 * reads every field declared directly on the object's class into a HashMap. fromMap builds a new
 * instance through the no-argument constructor and copies in matching map entries whose types fit.
 */
package iquest.aiyuangong.com.iquest.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 利用java反射特性实现Java特定对象与普通map对象之间的转换
 */
public class ReflectMapUtils {


    /**
     * Fields come from getDeclaredFields only, so inherited fields are left out and static fields
     * are included. A field that cannot be read is printed and skipped.
     */
    public static Map<String, Object> toMap(Object obj) {
        Map<String, Object> result = new HashMap<>();
        Class<?> c = obj.getClass();
        for (Field f : c.getDeclaredFields()) {
            try {
                boolean access = f.isAccessible();
                f.setAccessible(true);
                Object val = f.get(obj);
                result.put(f.getName(), val);
                f.setAccessible(access);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static <T> T fromMap(Map<String, Object> map, Class<T> clz) {
        T t = null;
        try {
            t = clz.newInstance();
            for (Field f : clz.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (map.containsKey(f.getName()) && !(Modifier.isStatic(mod) && Modifier.isFinal(mod))) {
                    boolean access = f.isAccessible();
                    f.setAccessible(true);
                    Object id = map.get(f.getName());
                    // A value is set only when its runtime class fits the field type. An int field
                    // never takes an Integer, and an Integer field skips a Long, so both stay at
                    // their defaults.
                    if (id != null && f.getType().isAssignableFrom(id.getClass())) {
                        f.set(t, id);
                    }
                    f.setAccessible(access);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Returns null when the class cannot be instantiated.
        return t;
    }


}
