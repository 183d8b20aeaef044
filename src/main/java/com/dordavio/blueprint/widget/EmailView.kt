/*
 * Adds live e-mail validation to a text field. After each edit it tests the text against the
 * platform e-mail pattern, shows a check icon at the trailing end when it matches and reports the
 * result to cb. setError with a message also places an error icon there and sets setErrorCalled,
 * so the next non-empty edit clears the drawables before validation redraws them. Icons sit on the
 * left in right-to-left languages and on the right otherwise.
 */
package com.dordavio.blueprint.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Patterns
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatDrawableManager
import com.google.android.material.textfield.TextInputEditText
import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.utils.GraphicsUtil
import com.dordavio.blueprint.commons.utils.ScreenUtil
import com.dordavio.blueprint.extensions.colors

class EmailView : TextInputEditText {

  /**
   * Receives true when the text matches the e-mail pattern, and false when it does not match or is
   * empty.
   */
  var cb: ((Boolean) -> Unit)? = null
  private var isRtl = false
  /**
   * Set by either setError overload; cleared by removeError or by the next non-empty edit.
   */
  private var setErrorCalled = false
  private var validEmail: Drawable? = null
  private var error: Drawable? = null
  private var showingIcon = false

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initFields()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    initFields()
  }

  /**
   * Called by the two constructors that take attributes; the one-argument constructor reaches it
   * through the two-argument one.
   */
  fun initFields() {
    // Enabled before the vector icons are loaded from resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    validEmail = AppCompatDrawableManager.get().getDrawable(this.context, R.drawable.ic_check)
    // Only the check icon is tinted black; the error icon keeps its own colours.
    GraphicsUtil.tintDrawable(validEmail, context.colors[android.R.color.black])
    error = AppCompatDrawableManager.get().getDrawable(this.context, R.drawable.ic_login_error)
    isRtl = ScreenUtil.isRtlLanguage(this.context)
    addTextChangedListener(object : TextWatcher {

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Nothing to see here
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Nothing to see here
      }

      override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty()) {
          if (setErrorCalled) {
            setCompoundDrawables(null, null, null, null)
            setErrorCalled = false
          }
          val result = Patterns.EMAIL_ADDRESS.matcher(s).matches()
          showEmailValidVisibilityIndicator(result)
        } else {
          // An empty field hides the icon and reports false to cb.
          showEmailValidVisibilityIndicator(false)
        }
      }
    })
  }

  override fun setError(error: CharSequence?) {
    super.setError(error)
    setErrorCalled = true
    showErrorIndicator(true)
  }

  /**
   * Unlike the one-argument overload, this one leaves the compound drawables unchanged.
   */
  override fun setError(error: CharSequence?, icon: Drawable?) {
    super.setError(error, icon)
    setErrorCalled = true
  }

  /**
   * Clears both compound drawable ends without touching the error text already set on the view.
   */
  fun removeError() {
    setErrorCalled = false
    showErrorIndicator(false)
  }

  private fun showEmailValidVisibilityIndicator(shouldShowIcon: Boolean) {
    showingIcon = shouldShowIcon
    cb?.invoke(showingIcon)
    setCompoundDrawablesWithIntrinsicBounds(
            if (!showingIcon) null else if (isRtl) validEmail else null,
            null,
            if (!showingIcon) null else if (!isRtl) validEmail else null,
            null)
  }

  /**
   * Puts the error icon on the trailing end when show is true and clears both ends otherwise; it
   * never calls cb.
   */
  private fun showErrorIndicator(show: Boolean) {
    showingIcon = show
    setCompoundDrawablesWithIntrinsicBounds(
            if (!show) null else if (isRtl) error else null,
            null,
            if (!showingIcon) null else if (!isRtl) error else null,
            null)
  }

}
