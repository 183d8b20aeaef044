/*
 * A compound credential form that inflates the login layout into itself and caches the username
 * and password text. Two watchers store the raw text on each edit and report whether both fields
 * are non-blank to the listener. Done on the password keyboard sends a trimmed credential snapshot
 * through onDone. The watchers are added on attach and removed on detach. loadCredentials fills
 * both the fields and the cache directly.
 */
package com.dordavio.blueprint.login.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.dordavio.blueprint.R
import com.dordavio.blueprint.autocomplete.Credential
import com.dordavio.blueprint.databinding.LoginCredentialViewBinding
import com.dordavio.blueprint.extensions.compatDrawables
import com.dordavio.blueprint.widget.EmailView
import com.dordavio.blueprint.widgetsnew.text.PasswordView

class LoginCredentialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Set once in init from the inflated layout; the rest of the class still looks up child views
     * with findViewById.
     */
    var binding: LoginCredentialViewBinding?

    var onCredentialListener: OnCredentialListener? = null

    /**
     * Trigger changes: Password watcher
     */
    private var password: String? = null
    private val passTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Stores the text untrimmed; trimming happens only in the credentials getter. Every edit
        // then re-checks validity.
        override fun afterTextChanged(s: Editable?) {
            password = s?.toString()
            triggerChange()
        }
    }

    // email watcher
    private var userName: String? = null
    private val userTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            userName = s?.toString()
            triggerChange()
        }
    }

    /**
     * onCredentialsChanged fires after each watched edit while attached; onDone fires only for the
     * password field's Done action.
     */
    interface OnCredentialListener {
        /**
         * Responds to whether or not credentials are valid
         */
        fun onCredentialsChanged(valid: Boolean)

        /**
         * IME actions
         */
        fun onDone(credentials: Credential)
    }

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.login_credential_view,
            this,
            /*Make view part of hierarchy*/ true
        )

        /**
         * Done action on the password field submits the credentials
         */
        findViewById<PasswordView>(R.id.login_password).setOnEditorActionListener { _, actionId, _ ->
            var result = false
            // Only IME_ACTION_DONE is consumed, even when no listener is set; other actions return
            // false, so the platform's default handling still runs.
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    onCredentialListener?.onDone(credentials)
                    true.also { result = it }
                }
            }
            /*Consume if necessary*/ result
        }

        // forward container taps to the fields
        findViewById<ConstraintLayout>(R.id.top_container).setOnClickListener {
            // Taps on the surrounding container are forwarded as clicks to the field inside it.
            findViewById<EmailView>(R.id.username).performClick()
        }

        findViewById<ConstraintLayout>(R.id.bottom_container).setOnClickListener {
            findViewById<PasswordView>(R.id.login_password).performClick()
        }

    } // end initializer

    /**
     * Built fresh on each read from the cached values: each is trimmed, and null becomes empty.
     * For example, " bob " with a null password gives user "bob" and pass "".
     */
    val credentials: Credential
        get() = Credential(
            user = userName?.trim() ?: "",
            pass = password?.trim() ?: ""
        )

    private fun triggerChange() {
        // Both values must be non-blank. For example, user "a" with password "   " reports false,
        // because isNullOrBlank treats whitespace as blank.
        onCredentialListener?.onCredentialsChanged(
            !userName.isNullOrBlank() && !password.isNullOrBlank())
    }

    /**
     * The stored values change through the watchers, which are added in onAttachedToWindow.
     * Loading also stores the values directly, so loading before attach still fills credentials.
     */
    fun loadCredentials(cred: Credential) {
        findViewById<EmailView>(R.id.username).apply {
            setText(cred.user)
        }
        // Direct assignment does not call triggerChange, so loading before attach sends no
        // validity callback. After attach, setText has already fired the watcher.
        userName = cred.user

        findViewById<PasswordView>(R.id.login_password).apply {
            setText(cred.pass)
        }
        password = cred.pass
    }

    fun showLoginError(errorMessage: String? = "") {
        // Nothing is shown for a null or empty message, which makes a call with the default "" a
        // no-op. The error is also set only if the ic_login_error drawable lookup returns
        // non-null.
        errorMessage?.takeIf(String::isNotEmpty)?.run {
            context.compatDrawables.get(R.drawable.ic_login_error)?.let {
                findViewById<EmailView>(R.id.username).apply {
                    error = errorMessage
                }
            }
        }
    }

    fun removeLoginError() {
        findViewById<EmailView>(R.id.username).apply {
            removeError()
        }
    }

    /**
     * Paired with the removal in onDetachedFromWindow, so each attach leaves exactly one
     * registration per field instead of piling up duplicates.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // listen for text changes
        findViewById<EmailView>(R.id.username).addTextChangedListener(userTextWatcher)
        findViewById<PasswordView>(R.id.login_password).addTextChangedListener(passTextWatcher)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear text updater
        findViewById<EmailView>(R.id.username).removeTextChangedListener(userTextWatcher)
        findViewById<PasswordView>(R.id.login_password).removeTextChangedListener(passTextWatcher)
    }

}
