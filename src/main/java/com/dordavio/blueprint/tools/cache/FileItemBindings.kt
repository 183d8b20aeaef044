/*
 * Static helpers for one cached file entry: its name, its path relative to the app's files
 * directory, and a popup menu that deletes the file or opens it in JsonViewerActivity. @JvmStatic
 * exposes each companion function as a Java static method.
 */
package com.dordavio.blueprint.tools.cache

import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.tools.JsonViewerActivity
import java.io.File

class FileItemBindings {

    companion object {

        @JvmStatic
        fun fileName(item: FileItem): String {
            return item.file.name
        }

        @JvmStatic
        fun relativeFilePath(item: FileItem): String {
            return relativeFilePath(item.file)
        }

        @JvmStatic
        fun relativeFilePath(file: File): String {
            // Kotlin's relativeTo throws IllegalArgumentException when the file and filesDir have
            // different roots; a file under filesDir such as files/cache/a.json yields
            // "cache/a.json".
            return file.relativeTo(AppState.context.filesDir).toString()
        }

        @JvmStatic
        fun popup(owner: LifecycleOwner, item: FileItem, vm: CacheViewerViewModel, v: View) {
            val curPath = relativeFilePath(item)
            // When the owner is not an AppCompatActivity, no menu is shown and nothing happens.
            val activity = owner as? AppCompatActivity ?: return
            PopupMenu(activity, v).apply {
                inflate(R.menu.cache_view_delete_menu)
            }.apply {
                setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.menu_delete -> {
                            // Deletion goes through the view model; returning true marks the click
                            // as handled.
                            vm.deleteFile(item.file)
                            true
                        }
                        R.id.menu_view -> {
                            val intent = Intent(activity, JsonViewerActivity::class.java)
                            // The extra carries the relative path, not an absolute one.
                            intent.putExtra("json-data-file-name", curPath)
                            activity.startActivity(intent)
                            true
                        }
                        else -> false
                    }
                }
            }.show()
        }

    }

}
