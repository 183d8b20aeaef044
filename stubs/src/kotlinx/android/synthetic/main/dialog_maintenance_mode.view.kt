// A replacement of the Kotlin Android Extensions plugin's generated accessors for dialog_maintenance_mode
// (kotlinx.android.synthetic.main.dialog_maintenance_mode.view): each property is findViewById on the
// layout's id, from the inflated view.
package kotlinx.android.synthetic.main.dialog_maintenance_mode.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dordavio.blueprint.R

val View.title: TextView get() = findViewById(R.id.title)
val View.message: TextView get() = findViewById(R.id.message)
val View.cta: Button get() = findViewById(R.id.cta)
