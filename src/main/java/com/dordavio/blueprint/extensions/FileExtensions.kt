/*
 * Wraps a file or directory in a FileObserver that turns raw event codes into FileEvent values for
 * an optional callback; nothing is reported until the caller starts watching.
 */
package com.dordavio.blueprint.extensions

import android.os.FileObserver
import java.io.File

fun File.watch(cb: ((FileEvent) -> Unit)? = null) : FileObserver  = object: FileObserver(path) {
    override fun onEvent(event: Int, path: String?) {
        // A null path means the event concerns the watched file itself; otherwise it is relative
        // to it.
        val file = if (path == null) this@watch else File(this@watch, path)
        // Codes are matched exactly, so a combined flag value falls through to Unknown.
        when (event) {
            FileObserver.CREATE -> cb?.invoke(FileEvent.Create(file))
            FileObserver.MODIFY -> cb?.invoke(FileEvent.Modify(file))
            FileObserver.DELETE -> cb?.invoke(FileEvent.Delete(file))
            else -> cb?.invoke(FileEvent.Unknown(event, file))
        }
    }

}
