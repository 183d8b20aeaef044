/*
 * Sealed set of file-change events, each carrying the affected file.
 */
package com.dordavio.blueprint.extensions

import java.io.File

sealed class FileEvent {
    data class Create(val file: File): FileEvent()
    data class Delete(val file: File): FileEvent()
    data class Modify(val file: File): FileEvent()
    /**
     * radix holds the raw event code that matched no known case.
     */
    data class Unknown(val radix: Int, val file: File): FileEvent()
}
