package com.dordavio.blueprint.util

import androidx.databinding.BaseObservable

/**
 * A BaseObservableWrapper is a wrapped version of any type that can be used within a data binding as an Observable.
 */
open class BaseObservableWrapper<T>() : BaseObservable() {

    internal var wrapped: T? = null

    /**
     * Private, so outside callers build wrappers only through create or the no-arg constructor,
     * which leaves wrapped null.
     */
    private constructor(target: T): this() {
        this.wrapped = target
    }

    companion object {
        /**
         * Creates an observable wrapper for the given target.
         */
        @JvmStatic
        fun <T> create(target: T) = BaseObservableWrapper(target)
    }
}
