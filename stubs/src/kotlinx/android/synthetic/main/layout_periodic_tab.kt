// A replacement of the Kotlin Android Extensions plugin's generated accessors for layout_periodic_tab
// (kotlinx.android.synthetic.main.layout_periodic_tab.view): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.layout_periodic_tab.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordavio.blueprint.R

val View.tv_period_bill: TextView get() = findViewById(R.id.tv_period_bill)
val View.tv_period_day: TextView get() = findViewById(R.id.tv_period_day)
val View.tv_period_week: TextView get() = findViewById(R.id.tv_period_week)
val View.tv_period_month: TextView get() = findViewById(R.id.tv_period_month)
val View.v_period_highlight: View get() = findViewById(R.id.v_period_highlight)
val View.parent_container: ConstraintLayout get() = findViewById(R.id.parent_container)
val View.backgroundGasAmrUpsell: View get() = findViewById(R.id.backgroundGasAmrUpsell)
