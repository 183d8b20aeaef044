// A replacement of the Kotlin Android Extensions plugin's generated accessors for activity_downgrade_confirm
// (kotlinx.android.synthetic.main.activity_downgrade_confirm): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.activity_downgrade_confirm

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import com.dordavio.blueprint.R

val Activity.cancel: AppCompatButton get() = findViewById(R.id.cancel)
val Activity.continue_flow: AppCompatButton get() = findViewById(R.id.continue_flow)
val Activity.divider: View get() = findViewById(R.id.divider)
val Activity.support_available: TextView get() = findViewById(R.id.support_available)
val Activity.support_contactNumber: TextView get() = findViewById(R.id.support_contactNumber)
val Activity.support_hours: TextView get() = findViewById(R.id.support_hours)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
