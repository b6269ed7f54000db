/*
 * Calls methods by name through reflection, including private ones, and turns every failure into a
 * logged null result. The by-name variants resolve the class first and then delegate to the
 * class-based ones. Unlike those, they let ClassNotFoundException through.
 */
package com.taobao.appboard.util;

import java.lang.reflect.Method;

/**
 * invoke private methods via reflection
 */
public final class ReflectUtils {

    public static Object invokeStaticMethod(Class clazz, String method) {
        Object result = null;

        try {
            // getDeclaredMethod finds only methods declared by this exact class, not inherited
            // ones, and here the method must also take no parameters.
            Method m = clazz.getDeclaredMethod(method);
            m.setAccessible(true);
            // The receiver is null because the method is static. An exception thrown by the method
            // itself is caught by the last clause, so callers cannot tell a failure from a method
            // that returned null or is void.
            result = m.invoke(null);
        } catch (SecurityException e) {
            Logger.log("", e);
        } catch (NoSuchMethodException e) {
            Logger.log("", e);
        } catch (IllegalArgumentException e) {
            Logger.log("", e);
        } catch (IllegalAccessException e) {
            Logger.log("", e);
        } catch (Exception e) {
            Logger.log("", e);
        }
        return result;
    }

    public static Object invokeStaticMethodWithArgs(Class clazz, String method, Object[] args,
            Class... parmType) {
        Object result = null;

        try {
            // args must match parmType in number and type; a mismatch ends in the
            // IllegalArgumentException branch and a null result.
            Method m = clazz.getDeclaredMethod(method, parmType);
            m.setAccessible(true);
            result = m.invoke(null, args);
        } catch (SecurityException e) {
            Logger.log("", e);
        } catch (NoSuchMethodException e) {
            Logger.log("", e);
        } catch (IllegalArgumentException e) {
            Logger.log("", e);
        } catch (IllegalAccessException e) {
            Logger.log("", e);
        } catch (Exception e) {
            Logger.log("", e);
        }
        return result;
    }

    public static Object invokeInstanceMethod(Object obj, String method, Object[] args,
            Class... parmType) {
        try {
            // The lookup uses the runtime class of obj, so a method declared only in a superclass
            // is not found and null is returned.
            Method m = obj.getClass().getDeclaredMethod(method, parmType);
            m.setAccessible(true);
            return m.invoke(obj, args);
        } catch (SecurityException e) {
            Logger.log("", e);
        } catch (NoSuchMethodException e) {
            Logger.log("", e);
        } catch (IllegalArgumentException e) {
            Logger.log("", e);
        } catch (IllegalAccessException e) {
            Logger.log("", e);
        } catch (Exception e) {
            Logger.log("", e);
        }

        return null;
    }

    public static Object invokeStaticMethodByName(String className, String method) throws ClassNotFoundException {
        // Class.forName loads the class with the caller's class loader and runs its static
        // initialisers. A missing class is thrown, not logged.
        Class c = Class.forName(className);
        return invokeStaticMethod(c, method);
    }

    public static Object invokeStaticMethodByNameWithArgs(String className, String method,
            Object[] args, Class... parmType) throws ClassNotFoundException {
        Class c = Class.forName(className);
        return invokeStaticMethodWithArgs(c, method, args, parmType);
    }
}
