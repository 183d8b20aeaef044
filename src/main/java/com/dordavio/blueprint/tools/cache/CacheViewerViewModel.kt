/*
 * Connects the screen to one FileCacheRepository: it exposes the repository's file list, starts
 * file watching when created, stops it in onCleared and forwards delete requests.
 */
package com.dordavio.blueprint.tools.cache

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import java.io.File

class CacheViewerViewModel private constructor(): ViewModel() {
    private val repo = FileCacheRepository()
    val files: LiveData<List<File>> = repo.files

    init {
        repo.listen()
    }

    fun deleteFile(file: File) { repo.deleteFile(file) }

    fun clear() { repo.deleteAll() }

    override fun onCleared() {
        super.onCleared()
        repo.stopListening()
    }

    companion object {
        @JvmStatic
        fun create(): CacheViewerViewModel {
            return CacheViewerViewModel()
        }
    }
}
