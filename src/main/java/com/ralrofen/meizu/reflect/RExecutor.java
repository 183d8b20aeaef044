/*
 * Runs methods and reads and writes fields by reflection on the object from getInstance. Lookups
 * search the class from getReflectClass unless another RClass is passed. Found members are made
 * accessible and stored in two static maps keyed by a text signature, which are shared by every
 * subclass and instance. A failed lookup is stored as a null entry, so asking again for the same
 * signature throws at once instead of searching again.
 */
package com.ralrofen.meizu.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 反射执行
 */
abstract class RExecutor {

    private static final HashMap<String, Method> sMethodMap = new HashMap<String, Method>();
    private static final HashMap<String, Field> sFieldMap = new HashMap<String, Field>();

    /**
     * 方法执行方式；
     *
     * @param <T>         返回范型
     * @param rClass      带反射动作的对象类
     * @param methodName  执行方法
     * @param methodParam 参数
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    @SuppressWarnings("unchecked")
    public <T> T execute(RClass rClass, String methodName, Object... methodParam) throws NoSuchMethodException,
            InvocationTargetException, java.lang.IllegalAccessException {
        // methodParam is null only when null is passed explicitly; with no arguments it is an
        // empty array. Null parameter types make getDeclaredMethod look for a method with no
        // parameters, and null values mean invoke passes no arguments.
        RParam param = methodParam == null ? null : RParam.create(methodParam);
        Class<?>[] types = param == null ? null : param.getTypes();
        Object[] values = param == null ? null : param.getValus();
        return (T) getMethod(rClass, methodName, types).invoke(getInstance(), values);
    }

    public <T> T execute(String methodName, Object... methodParam) throws NoSuchMethodException, InvocationTargetException,
            IllegalAccessException {
        // A null RClass makes getMethod fall back to getReflectClass.
        return execute(null, methodName, methodParam);
    }

    /**
     * 由Class作用域执行下的对象更改
     *
     * @param rClass    class
     * @param valueName name
     * @param value     value
     * @throws NoSuchFieldException
     * @throws java.lang.IllegalAccessException
     */
    public void setValue(RClass rClass, String valueName, Object value) throws java.lang.NoSuchFieldException,
            IllegalAccessException {
        // Reflection ignores the instance argument for a static field, so static and member fields
        // go through the same call.
        getField(rClass, valueName).set(getInstance(), value);
    }

    public void setValue(String valueName, Object value) throws java.lang.NoSuchFieldException, IllegalAccessException {
        setValue(null, valueName, value);
    }

    /**
     * 可以获取指定class域下的对象
     *
     * @param rClass    class
     * @param valueName name
     * @param <T>       返回指定类型对象
     * @throws java.lang.IllegalAccessException
     * @throws NoSuchFieldException
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(RClass rClass, String valueName) throws IllegalAccessException, java.lang.NoSuchFieldException {
        return (T) getField(rClass, valueName).get(getInstance());
    }

    public <T> T getValue(String valueName) throws java.lang.NoSuchFieldException, IllegalAccessException {
        return getValue(null, valueName);
    }

    /**
     * Supplies the target object for each invoke, get and set call.
     */
    abstract Object getInstance();

    /**
     * Supplies the default class to search when no RClass is given.
     */
    abstract RClass getReflectClass();

    public Method getMethod(RClass rClass, String methodName, Class<?>... args) throws NoSuchMethodException {
        if (rClass == null) rClass = getReflectClass();
        final Method result;
        // The key joins the class signature, the method name and the parameter types, so overloads
        // of one name get separate cache entries.
        final String signature = rClass.getClassSignature() + "." + methodName + "(" + RParam.typeToString(args) + ")";
        Method find = sMethodMap.get(signature);
        if (find == null) {
            // 缓存中存在null表示之前查找失败
            if (sMethodMap.containsKey(signature)) {
                throw new NoSuchMethodException(signature);
            } else {
                try {
                    // getDeclaredMethod searches only the methods declared on that class, not
                    // inherited ones.
                    find = rClass.getClassObj().getDeclaredMethod(methodName, args);
                    // 不需要做Modifiers判断，因为有可能是静态区域方法，也可能是类方法
                    if (find != null) {
                        find.setAccessible(true);
                    }
                } finally {
                    // The finally block runs even when getDeclaredMethod throws, so find is still
                    // null and the failure is cached. The exception then propagates, and later
                    // calls hit the containsKey branch above.
                    sMethodMap.put(signature, find);
                }
            }
        }
        result = find;
        return result;
    }

    public Method getMethod(String methodName, Class<?>... args) throws NoSuchMethodException {
        return getMethod(null, methodName, args);
    }

    public Field getField(RClass rClass, String valueName) throws java.lang.NoSuchFieldException, SecurityException {
        if (rClass == null) rClass = getReflectClass();
        final Field result;
        // Field keys have no parameter part: the class signature, a dot and the field name.
        final String signature = rClass.getClassSignature() + "." + valueName;
        Field find = sFieldMap.get(signature);
        if (find == null) {
            // 缓存中存在null表示之前查找失败
            if (sFieldMap.containsKey(signature)) {
                throw new java.lang.NoSuchFieldException(signature);
            } else {
                try {
                    find = rClass.getClassObj().getDeclaredField(valueName);
                    // 不需要做Modifiers判断，因为有可能是静态字段，也可能是成员字段
                    if (find != null) {
                        find.setAccessible(true);
                    }
                } finally {
                    // As with methods, a failed getDeclaredField leaves a null entry, so later
                    // calls for the same name throw from the cache check.
                    sFieldMap.put(signature, find);
                }
            }
        }
        result = find;
        return result;
    }

    /**
     * Looks up the field in the class from getReflectClass.
     */
    public Field getField(String valueName) throws java.lang.NoSuchFieldException, SecurityException {
        return getField(null, valueName);
    }

}
