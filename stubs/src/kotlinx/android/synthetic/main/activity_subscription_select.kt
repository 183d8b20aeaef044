// A replacement of the Kotlin Android Extensions plugin's generated accessors for activity_subscription_select
// (kotlinx.android.synthetic.main.activity_subscription_select): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.activity_subscription_select

import android.app.Activity
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dordavio.blueprint.widget.CenteringRecyclerView
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView
import com.dordavio.blueprint.R

/**
 * Nothing is cached here: each read looks the view up again, where the plugin's accessors keep
 * found views in a per-activity cache.
 */
val Activity.applied_to_bill: AppCompatTextView get() = findViewById(R.id.applied_to_bill)
val Activity.embedded_video: WebView get() = findViewById(R.id.embedded_video)
val Activity.empty: AppCompatImageView get() = findViewById(R.id.empty)
val Activity.footer: ConstraintLayout get() = findViewById(R.id.footer)
val Activity.options: RecyclerView get() = findViewById(R.id.options)
val Activity.progress: IndeterminateProgressImageView get() = findViewById(R.id.progress)
val Activity.redbox: AppCompatTextView get() = findViewById(R.id.redbox)
val Activity.select_plan: AppCompatButton get() = findViewById(R.id.select_plan)
val Activity.subscription_selection: CenteringRecyclerView get() = findViewById(R.id.subscription_selection)
val Activity.up_navigation: AppCompatImageView get() = findViewById(R.id.up_navigation)
