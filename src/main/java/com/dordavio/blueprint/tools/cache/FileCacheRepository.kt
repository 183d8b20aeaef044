/*
 * Keeps an in-memory map of the JSON files under the app's data folder, keyed by name and absolute
 * path, and publishes its values as a LiveData list. Building the repository scans the disk once.
 * After listen, each Create event from the watcher on the files folder rescans and publishes
 * again. Deletes change the map and publish without rescanning. Every map access is synchronized
 * on the map itself, because watcher callbacks run on their own thread.
 */
package com.dordavio.blueprint.tools.cache

import android.os.FileObserver
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.extensions.FileEvent
import com.dordavio.blueprint.extensions.watch
import com.dordavio.blueprint.files.FileWriter
import com.dordavio.blueprint.util.Tuple2
import java.io.File
import kotlin.io.walkTopDown

class FileCacheRepository : FileCacheUseCases {
    private val logTag = "FileCacheRepository"
    /**
     * Keying by both name and path keeps same-named files from different folders apart, and a
     * rescan overwrites an existing entry instead of adding a duplicate.
     */
    private val _files = HashMap<Tuple2<String, String>, File>()

    private val mutableFiles: MutableLiveData<List<File>> = MutableLiveData()
    override val files: LiveData<List<File>> = mutableFiles


    private val fileObserver: FileObserver = AppState.context.filesDir.watch { event ->
        Log.d("$logTag.obs", when (event) {
            is FileEvent.Create -> "${event.file.name} created"
            is FileEvent.Delete -> "${event.file.name} deleted"
            is FileEvent.Modify -> "${event.file.name} modified"
            is FileEvent.Unknown -> "${event.file.name} 0x${event.radix}"
        })

        if (event is FileEvent.Create) { // reload the list when a file is created
            updateFileList(true)
        }
    }

    init {
        updateFileList(true)
    }

    fun listen() = fileObserver.startWatching()

    fun stopListening() = fileObserver.stopWatching()


    /**
     * Returns the first match in hash-map order, so when names repeat, which file comes back is
     * not defined.
     */
    override fun getFileByName(name: String) = synchronized(_files) { _files.entries.firstOrNull { it.key._1 == name }?.value }

    override fun getFileByPath(path: String) = synchronized(_files) { _files.entries.firstOrNull { it.key._2 == path }?.value }

    override fun deleteFile(file: File) {
        synchronized(_files) {
        _files.entries.firstOrNull { it.key._1 == file.name && it.key._2 == file.absolutePath }?.let {
            val deleted = FileWriter.delete(it.value)
            // If the delete fails, the entry stays in the map, so the file still shows in the
            // list.
            if (deleted) { _files.remove(it.key) }
            Toast.makeText(AppState.context, "${it.key._1} deleted ${if (deleted) "successfully" else "unsucessfully"}", Toast.LENGTH_SHORT).show()
        }
        }

        updateFileList(false)
    }

    override fun deleteAll() {
        FileWriter.deleteRecursive("")
        synchronized(_files) { _files.clear() }
        updateFileList(false)
    }

    private fun updateFileList(preload: Boolean) {
        if (preload) {
            FileWriter.getData("*").walkTopDown()
                    .onEnter { !it.isHidden }
                    .filter { it.extension == "json" }
                    .toList()
                    .forEach {
                        Log.d(logTag, it.name)
                        synchronized(_files) { _files[Tuple2(it.name, it.absolutePath)] = it }
                    }
        }

        mutableFiles.postValue(synchronized(_files) { _files.values.toList() }) // update the liveData property
    }
}
