package com.ralrofen.meizu.reflect;

/**
 * 反射的类：a class whose members {@link RExecutor} looks up, named by its signature in the lookup caches.
 */
public class RClass {

    private final Class<?> classObj;

    public RClass(Class<?> classObj) {
        this.classObj = classObj;
    }

    public Class<?> getClassObj() {
        return classObj;
    }

    public String getClassSignature() {
        return classObj.getName();
    }
}
