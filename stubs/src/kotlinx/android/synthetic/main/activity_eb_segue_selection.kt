// A replacement of the Kotlin Android Extensions plugin's generated accessors for activity_eb_segue_selection
// (kotlinx.android.synthetic.main.activity_eb_segue_selection): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.activity_eb_segue_selection

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.continue_segue: Button get() = findViewById(R.id.continue_segue)
val Activity.disclaimer: TextView get() = findViewById(R.id.disclaimer)
val Activity.image_option_one: ImageView get() = findViewById(R.id.image_option_one)
val Activity.image_option_two: ImageView get() = findViewById(R.id.image_option_two)
val Activity.rb_option_one: RadioButton get() = findViewById(R.id.rb_option_one)
val Activity.rb_option_two: RadioButton get() = findViewById(R.id.rb_option_two)
