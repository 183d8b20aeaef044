// A replacement of the Kotlin Android Extensions plugin's generated accessors for qr_segueway_choice_item
// (kotlinx.android.synthetic.main.qr_segueway_choice_item.view): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.qr_segueway_choice_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dordavio.blueprint.R

val View.choiceIcon: ImageView get() = findViewById(R.id.choiceIcon)
val View.choiceTitle: TextView get() = findViewById(R.id.choiceTitle)
val View.choiceSubtitle: TextView get() = findViewById(R.id.choiceSubtitle)
