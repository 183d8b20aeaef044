package com.dordavio.blueprint.toaster

/**
 * SingletonHolder is a class to ensure that only one instance of a class
 * is ever created even when accessed by multiple threads.
 *
 * @param T     The type of the object being held(singleton)
 * @param A     The type of the argument passed in to create the object being held(singleton)
 */
open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? =  null

    /**
     * Only the first call's arg is used; later calls return the same instance whatever arg they
     * pass.
     */
    fun getInstance(arg: A): T{
        val i = instance
        if (i != null) {
            return i
        }

        // Check again under the lock, since another thread may have created the instance after the
        // unlocked read.
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // Releases the creator and whatever it captured. creator!! cannot fail, because
                // any later call finds the instance first.
                creator = null
                created
            }
        }
    }
}
