/*
 * Shows the JSON files found by the cache repository as a vertical list and lets the user delete
 * them all. The activity observes the view model's files LiveData and, on each new list, wraps
 * every file in a FileItem and binds a fresh adapter to the recycler. The toolbar's clear item
 * asks for confirmation, then calls the view model's clear, which posts the new list back through
 * the same LiveData.
 */
package com.dordavio.blueprint.tools.cache

import android.app.AlertDialog
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.FileVhBinding
import com.dordavio.blueprint.extensions.buttonsToSpec
import com.dordavio.blueprint.extensions.compatColors
import com.dordavio.blueprint.extensions.dp
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.subscription.views.SpaceItemDecoration
import com.dordavio.blueprint.viewmodel.BaseViewModelFactory
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import kotlinx.android.synthetic.main.activity_default_recycler.*

class CacheViewerActivity : CustomerAwareActivity() {
    // Built on first access; the factory lambda runs only when no view model is already retained
    // for this activity.
    private val vm by lazy {
        ViewModelProviders.of(this, BaseViewModelFactory { CacheViewerViewModel.create() })
                .get(CacheViewerViewModel::class.java)
    }
    // Each bound row receives this activity and the shared view model as binding variables, so
    // rows can call the view model directly.
    val typeFile = Type<FileVhBinding>(R.layout.file_vh)
            .onBind {
                it.binding.owner = this@CacheViewerActivity
                it.binding.model = vm
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_recycler)
        toolbar.title = "Cache View"
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title))
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
        toolbar.setNavigationOnClickListener() { finish() }

        toolbar.inflateMenu(R.menu.cache_clear_menu)
        toolbar.setTextColorForElement(Toolbar.Element.Overflow, compatColors[android.R.color.white])
        // Returns true for every item, so clicks are consumed even when the id is not the clear
        // item.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_clear) { confirmCacheClear() }
            true
        }

        fab.gone()

        recycler.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        recycler.addItemDecoration(SpaceItemDecoration(8.dp, LinearLayoutManager.VERTICAL).apply {
            setBottomOnly(true)
        })
        // A null list is skipped; otherwise each change builds a new adapter, so the whole list is
        // rebound every time.
        vm.files.observe(this, Observer {
            it?.map { FileItem(it) }?.let { data ->
                // 5 is the data binding variable id for the item
                LastAdapter(data, 5)
                        .handler(object : TypeHandler {
                            // Every item maps to the same row type, whatever its position.
                            override fun getItemType(item: Any, position: Int): AbsType<*> = typeFile
                        })
                        .into(recycler)
            }
        })
    }

    private fun confirmCacheClear() {
        val dlg = AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert).apply {
            setTitle(R.string.cache_clear_confirm_dialog_title)
            setMessage(R.string.cache_clear_confirm_dialog_msg)
            setNegativeButton(R.string.dialog_no, null)
            // Only the yes button clears the cache; the no button has no listener and only closes
            // the dialog.
            setPositiveButton(R.string.dialog_yes) { dialog, _ ->
                vm.clear()
                dialog.dismiss()
            }
        }.create()

        dlg.show()
        // Runs after show, because AlertDialog creates its buttons only when the dialog is shown.
        dlg.buttonsToSpec()
    }
}
