/*
 * Calls a method by name through reflection, including private methods, on a given class or on one
 * looked up by its fully qualified name.
 */
package com.wx.platform.utils;

import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * 反射方法
     */
    public static Object invokeMethod(Class clazz, Object obj , String methodName , Class[] parameterTypes , Object...parameterValues) throws Exception {
        // getDeclaredMethod only sees methods declared on that class itself, not inherited ones;
        // pass null as obj for a static method.
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(obj, parameterValues);
    }

    public static Object invokeMethodByName(String className, Object obj , String methodName , Class[] parameterTypes , Object...parameterValues) throws Exception {
        Class clazz = Class.forName(className);
        return invokeMethod(clazz,obj,methodName,parameterTypes,parameterValues);
    }
}
