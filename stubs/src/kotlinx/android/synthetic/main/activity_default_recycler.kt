// A replacement of the Kotlin Android Extensions plugin's generated accessors for activity_default_recycler
// (kotlinx.android.synthetic.main.activity_default_recycler): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.activity_default_recycler

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dordavio.blueprint.R

val Activity.fab: FloatingActionButton get() = findViewById(R.id.fab)
val Activity.recycler: RecyclerView get() = findViewById(R.id.recycler)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
