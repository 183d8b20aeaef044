// A replacement of the Kotlin Android Extensions plugin's generated accessors for activity_geofence_marker_position
// (kotlinx.android.synthetic.main.activity_geofence_marker_position): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.activity_geofence_marker_position

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import com.dordavio.blueprint.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.layers: FloatingActionButton get() = findViewById(R.id.layers)
val Activity.layers_selection: View get() = findViewById(R.id.layers_selection)
val Activity.enablement: SwitchCompat get() = findViewById(R.id.enablement)
val Activity.locate_me: View get() = findViewById(R.id.locate_me)
val Activity.cl_learnMoreHomeZone: View get() = findViewById(R.id.cl_learnMoreHomeZone)
val Activity.swallow: View get() = findViewById(R.id.swallow)
