// A replacement of the Kotlin Android Extensions plugin's generated accessors for subscription_downgrade_rationale_item
// (kotlinx.android.synthetic.main.subscription_downgrade_rationale_item.view): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.subscription_downgrade_rationale_item.view

import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordavio.blueprint.R

val View.rationale_do_more: ConstraintLayout get() = findViewById(R.id.rationale_do_more)
val View.rationale_save: AppCompatTextView get() = findViewById(R.id.rationale_save)
val View.rationale_save_cta: AppCompatTextView get() = findViewById(R.id.rationale_save_cta)
val View.rb: AppCompatRadioButton get() = findViewById(R.id.rb)
