package com.ralrofen.meizu.reflect;

/**
 * 反射的对象：runs methods and reads or writes fields of one object, looking them up in the given class
 * (which may be a superclass of the object's own class, to reach its private members).
 */
public class RInstance extends RExecutor {

    private final RClass rClass;
    private final Object instance;

    public RInstance(Class<?> classObj, Object instance) {
        this.rClass = new RClass(classObj);
        this.instance = instance;
    }

    @Override
    Object getInstance() {
        return instance;
    }

    @Override
    RClass getReflectClass() {
        return rClass;
    }
}
