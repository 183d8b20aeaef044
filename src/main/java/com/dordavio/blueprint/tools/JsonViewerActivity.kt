/*
 * Shows the text of a stored file as a browsable JSON tree. The caller passes the file name in the
 * intent extras under JSON_DATA. onCreate styles the toolbar, then reads the file through
 * FileWriter and binds the text to the JSON view, or shows a toast when no name arrives.
 */
package com.dordavio.blueprint.tools

import android.os.Bundle
import android.view.Gravity
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.files.FileWriter
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import com.yuyh.jsonviewer.library.JsonRecyclerView

class JsonViewerActivity: CustomerAwareActivity() {

    companion object {
        /**
         * The extra holds a file name to read, not the JSON itself.
         */
        const val JSON_DATA = "json-data-file-name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this,R.layout.activity_json_viewer)
        
        findViewById<Toolbar>(R.id.toolbar).run {
            title = "JSON Viewer"
        }
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title))
        findViewById<Toolbar>(R.id.toolbar).setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_arrow_material_light)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // A missing extras bundle and a bundle without the key both end in the same toast, leaving
        // the default title.
        intent?.extras?.let {
            val fileName = it.getString(JsonViewerActivity.JSON_DATA, null)
            if (fileName != null) {
                // The file name replaces the fixed title set above.
                findViewById<Toolbar>(R.id.toolbar).title = fileName
                val data = FileWriter.getDataAsString(fileName)
                setupUi(data)
            } else {
                noJsonFound()
            }
        } ?: noJsonFound()
    }

    /**
     * Binding hands the whole string to the JSON view to render as a tree.
     */
    private fun setupUi(data: String) {
        findViewById<JsonRecyclerView>(R.id.json).run {
            bindJson(data)
        }
    }

    private fun noJsonFound() {
        Toast.makeText(this, "No cache found for requested file", Toast.LENGTH_SHORT).show()
    }
}
