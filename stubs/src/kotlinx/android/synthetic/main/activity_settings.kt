// A replacement of the Kotlin Android Extensions plugin's generated accessors for activity_settings
// (kotlinx.android.synthetic.main.activity_settings): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.activity_settings

import android.app.Activity
import android.view.View
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import com.dordavio.blueprint.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.log_out: View get() = findViewById(R.id.log_out)
val Activity.root: View get() = findViewById(R.id.root)
