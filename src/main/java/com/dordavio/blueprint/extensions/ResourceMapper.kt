package com.dordavio.blueprint.extensions

/**
 * A class for lazily loading resources from their IDs
 * This is useful for getting resources from Constants classes. The resource will be loaded when
 * `get` is called with a resource ID. You can either give it an anonymous function or a function
 * reference and it will be executed.
 */
class ResourceMapper<T>(private val mapRes: (resId: Int) -> T) {
    /**
     * Runs the mapping on every call; nothing is cached, so each get reloads.
     */
    operator fun get(resId: Int): T {
        return mapRes(resId)
    }
}
