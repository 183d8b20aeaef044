// A replacement of the Kotlin Android Extensions plugin's generated accessors for item_list_temp_units
// (kotlinx.android.synthetic.main.item_list_temp_units.view): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.item_list_temp_units.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dordavio.blueprint.R

val View.tempUnit_tv_title: TextView get() = findViewById(R.id.tempUnit_tv_title)
val View.tempUnit_iv_selectedIcon: ImageView get() = findViewById(R.id.tempUnit_iv_selectedIcon)
