/*
 * Contract for the file cache: an observable file list, plus delete and lookup operations.
 */
package com.dordavio.blueprint.tools.cache

import androidx.lifecycle.LiveData
import java.io.File

interface FileCacheUseCases {
    val files: LiveData<List<File>>

    fun deleteFile(file: File)

    fun deleteAll()

    fun getFileByName(name: String): File?

    fun getFileByPath(path: String): File?
}
