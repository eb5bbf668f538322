// Stand-in for the Weex engine (com.taobao.weex): the real one runs JS bundles on a native JS engine;
// here registration keeps name -> class, and callModuleMethod is the bridge: it makes the
// instance's module (once), sets mWXSDKInstance and calls its @JSMethod method with the args
// converted (fastjson) to the parameter types, on the caller's thread.
package com.taobao.weex;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> components = new HashMap<>();

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        modules.put(moduleName, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        components.put(type, clazz);
        return true;
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return components.get(type);
    }

    /**
     * Unlike Weex, this ignores the uiThread flag and passes the method's return value back. It
     * takes the first public method whose name and annotation match, so overloads are not told
     * apart. Missing arguments are left null and extra ones are dropped.
     */
    public static Object callModuleMethod(WXSDKInstance instance, String moduleName, String methodName, Object... args) throws Exception {
        WXModule module = instance.modules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> moduleClass = modules.get(moduleName);
            if (moduleClass == null) {
                throw new WXException("Module not registered: " + moduleName);
            }
            module = moduleClass.getDeclaredConstructor().newInstance();
            module.mWXSDKInstance = instance;
            instance.modules.put(moduleName, module);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(JSMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length && i < args.length; i++) {
                    values[i] = args[i] == null || types[i].isInstance(args[i]) ? args[i]
                            : TypeUtils.cast(args[i], method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
                }
                try {
                    return method.invoke(module, values);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new WXException("No @JSMethod " + methodName + " in module " + moduleName);
    }
}
