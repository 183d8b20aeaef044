// A replacement of the Kotlin Android Extensions plugin's generated accessors for subscription_badge
// (kotlinx.android.synthetic.main.subscription_badge.view): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.subscription_badge.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dordavio.blueprint.R

val View.icon: AppCompatImageView get() = findViewById(R.id.icon)
val View.name: AppCompatTextView get() = findViewById(R.id.name)
val View.price: AppCompatTextView get() = findViewById(R.id.price)
