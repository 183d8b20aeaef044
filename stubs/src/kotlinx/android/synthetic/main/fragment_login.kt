// A replacement of the Kotlin Android Extensions plugin's generated accessors for fragment_login
// (kotlinx.android.synthetic.main.fragment_login): each property is findViewById on the layout's id.
package kotlinx.android.synthetic.main.fragment_login

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordavio.blueprint.R
import com.dordavio.blueprint.login.view.LoginCredentialView
import com.dordavio.blueprint.login.view.LoginMaintenanceWindowView

/**
 * These accessors call findViewById on every read and exist only for Activity, while the plugin's
 * accessors cache each view per container and are also generated for fragments.
 */
val Activity.api_env: AppCompatTextView get() = findViewById(R.id.api_env)
val Activity.create_account: TextView get() = findViewById(R.id.create_account)
val Activity.creds_view: LoginCredentialView get() = findViewById(R.id.creds_view)
val Activity.help_link: AppCompatButton get() = findViewById(R.id.help_link)
val Activity.login_button: Button get() = findViewById(R.id.login_button)
val Activity.login_logo: AppCompatImageView get() = findViewById(R.id.login_logo)
val Activity.login_main_layout: ConstraintLayout get() = findViewById(R.id.login_main_layout)
val Activity.maintenance_window: LoginMaintenanceWindowView get() = findViewById(R.id.maintenance_window)
val Activity.mqtt_env: AppCompatTextView get() = findViewById(R.id.mqtt_env)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
val Activity.settings: ConstraintLayout get() = findViewById(R.id.settings)
val Activity.terms_and_conditions: TextView get() = findViewById(R.id.terms_and_conditions)
val Activity.trouble_help: TextView get() = findViewById(R.id.trouble_help)
