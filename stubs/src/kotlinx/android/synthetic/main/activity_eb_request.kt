// A replacement of the Kotlin Android Extensions plugin's generated accessors for activity_eb_request
// (kotlinx.android.synthetic.main.activity_eb_request), with the views of the layouts it includes:
// each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.activity_eb_request

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordavio.blueprint.R
import com.dordavio.blueprint.widget.CheckableTextView
import com.dordavio.blueprint.widget.CodeValidationTextEntryView
import com.dordavio.blueprint.widget.StateProvinceSelector
import com.dordavio.blueprint.widget.TermsAndConditionAgreementTextView
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView

/**
 * Each read calls findViewById again, unlike the Kotlin Android Extensions accessors, which cache
 * each found view per activity. Only Activity receivers are given here, while the plugin's same
 * package also serves fragments.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.shippingInfo: View get() = findViewById(R.id.shippingInfo)
val Activity.deliverySummary: View get() = findViewById(R.id.deliverySummary)
val Activity.deliveryEdit: View get() = findViewById(R.id.deliveryEdit)
val Activity.stepIndicator: AppCompatTextView get() = findViewById(R.id.stepIndicator)
val Activity.referralHint: AppCompatTextView get() = findViewById(R.id.referralHint)
val Activity.codeError: AppCompatTextView get() = findViewById(R.id.codeError)
val Activity.marketplaceHint: AppCompatTextView get() = findViewById(R.id.marketplaceHint)
val Activity.confirm: AppCompatButton get() = findViewById(R.id.confirm)
val Activity.referralCodeEntryParent: ConstraintLayout get() = findViewById(R.id.referralCodeEntryParent)
val Activity.referralCodeEntry: CodeValidationTextEntryView get() = findViewById(R.id.referralCodeEntry)
internal val Activity.termsAndConditions: TermsAndConditionAgreementTextView get() = findViewById(R.id.termsAndConditions)
val Activity.progress: IndeterminateProgressImageView get() = findViewById(R.id.progress)
val Activity.editName: AppCompatEditText get() = findViewById(R.id.editName)
val Activity.editAddress: AppCompatEditText get() = findViewById(R.id.editAddress)
val Activity.editCity: AppCompatEditText get() = findViewById(R.id.editCity)
val Activity.editState: StateProvinceSelector get() = findViewById(R.id.editState)
val Activity.editZipcode: AppCompatEditText get() = findViewById(R.id.editZipcode)
val Activity.save: AppCompatButton get() = findViewById(R.id.save)
internal val Activity.alreadyHaveBridge: CheckableTextView get() = findViewById(R.id.alreadyHaveBridge)
val Activity.addressSummaryEdit: LinearLayout get() = findViewById(R.id.addressSummaryEdit)
val Activity.address: TextView get() = findViewById(R.id.address)
val Activity.edit: AppCompatButton get() = findViewById(R.id.edit)
val Activity.learnMore: AppCompatButton get() = findViewById(R.id.learnMore)
