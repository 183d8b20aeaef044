// A replacement of the Kotlin Android Extensions plugin's generated accessors for activity_subscription_downgrade_rationale
// (kotlinx.android.synthetic.main.activity_subscription_downgrade_rationale): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.activity_subscription_downgrade_rationale

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView
import com.dordavio.blueprint.R

/**
 * Every read here runs findViewById anew, unlike the plugin, which caches each found view per
 * activity.
 */
val Activity.cancel: AppCompatButton get() = findViewById(R.id.cancel)
val Activity.confirm_downgrade: AppCompatButton get() = findViewById(R.id.confirm_downgrade)
val Activity.progress: IndeterminateProgressImageView get() = findViewById(R.id.progress)
val Activity.rationale_freeform_parent: LinearLayout get() = findViewById(R.id.rationale_freeform_parent)
val Activity.reason_list: RecyclerView get() = findViewById(R.id.reason_list)
val Activity.tandc: AppCompatCheckedTextView get() = findViewById(R.id.tandc)
val Activity.tandc_parent: LinearLayout get() = findViewById(R.id.tandc_parent)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
