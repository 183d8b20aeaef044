package com.dordavio.blueprint.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.textfield.TextInputEditText
import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.utils.ScreenUtil
import com.dordavio.blueprint.extensions.colors
import com.dordavio.blueprint.extensions.newVector
import com.dordavio.blueprint.support.chat.presenter.NoOpTextWatcherImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Code entry field. Once the text reaches lengthLimit it shows a looping progress icon at the
 * trailing end (right for LTR, left for RTL) and hands the code to codeChecker. The checker is
 * expected to answer with showError() or showSuccess().
 */
class CodeValidationTextEntryView @JvmOverloads constructor(context: Context,
                                  attrs: AttributeSet? = null,
                                  defStyleAttr: Int = 0)
  : TextInputEditText(context, attrs, defStyleAttr), CoroutineScope by CoroutineScope(Dispatchers.Main) {

  var codeChanged: (() -> Unit)? = null
  var codeChecker: ((String) -> Unit)? = null
  var enforceCaps = false
    set(value) {
      field = value
      if (value) {
        addFilter(capsFilter)
      } else {
        removeFilter(capsFilter)
      }
    }
  private var inFlight = false
  private var showingIcon = false
  private val capsFilter = InputFilter.AllCaps()
  /**
   * Built once, on first access, from the lengthLimit value at that moment. The lengthLimit setter
   * assigns the field before reading this, so the first value set is the one captured.
   */
  private val lengthFilter by lazy { InputFilter.LengthFilter(lengthLimit) }
  var lengthLimit = 6
    set(value) {
      field = value
      addFilter(lengthFilter)
    }
  private var error: Drawable? = null
  private var success: Drawable? = null
  private var progress: LottieDrawable? = null
  private var isRtl = false

  private fun addFilter(filter: InputFilter) {
    val filters = filters.toMutableList()
    filters += filter
    setFilters(filters.toTypedArray())
  }

  private fun removeFilter(filter: InputFilter) {
    val filters = filters.toMutableList()
    filters -= filter
    setFilters(filters.toTypedArray())
  }

  /**
   * Runs on every edit, so any icon is cleared and the text turns black again. Because showingIcon
   * is false here, both drawable slots end up null.
   */
  private fun resetState() {
    showingIcon = false
    inFlight = false
    setTextColor(context.colors[android.R.color.black])
    progress?.setVisible(false, false)
    setCompoundDrawablesWithIntrinsicBounds(if (!showingIcon) {
      null
    } else if (isRtl) {
      progress
    } else {
      null
    }, null, if (!showingIcon) {
      null
    } else if (!isRtl) {
      progress
    } else {
      null
    }, null)
  }

  fun showError() {
    showingIcon = true
    inFlight = false
    progress?.setVisible(false, false)
    setCompoundDrawablesWithIntrinsicBounds(
            if (!showingIcon) null else if (isRtl) error else null,
            null,
            if (!showingIcon) null else if (!isRtl) error else null,
            null)
    setTextColor(context.colors[R.color.error])
  }

  fun showSuccess() {
    showingIcon = true
    inFlight = false
    progress?.setVisible(false, false)
    setCompoundDrawablesWithIntrinsicBounds(
            if (!showingIcon) null else if (isRtl) success else null,
            null,
            if (!showingIcon) null else if (!isRtl) success else null,
            null)
    setTextColor(context.colors[R.color.success])
    // A success locks the field, so no later edit can start another check.
    isEnabled = false
    isClickable = false
    isFocusable = false
  }

  private fun checkCode(code: String) {
    showingIcon = true
    inFlight = true
    setCompoundDrawablesWithIntrinsicBounds(if (!showingIcon) {
      null
    } else if (isRtl) {
      progress
    } else {
      null
    }, null, if (!showingIcon) {
      null
    } else if (!isRtl) {
      progress
    } else {
      null
    }, null)
    progress?.apply {
      setVisible(true, false)
      playAnimation()
    }
    // Wait briefly off the main thread, then run the checker back on the main thread
    launch(Dispatchers.Default) {
      // The code was captured when the check started, so the checker gets that text even if the
      // field changes during the delay.
      delay(500)
      launch(Dispatchers.Main) {
        codeChecker?.invoke(code)
      }
    }
  }

  init {
    error = context.newVector(R.drawable.ui_status_error)
    success = context.newVector(R.drawable.ui_status_success)
    progress = LottieDrawable().apply {
      // The composition loads asynchronously. Size and infinite looping apply only after it
      // arrives, and until then the drawable has no animation.
      LottieCompositionFactory.fromAsset(context, "progress.json").addListener { composition ->
        setComposition(composition)
        setBounds(0, 0, 24, 24)
        repeatCount = LottieDrawable.INFINITE
      }
    }
    isRtl = ScreenUtil.isRtlLanguage(context)
    isSingleLine = true
    // This fixed six-character cap stays alongside any lengthFilter. Each LengthFilter truncates,
    // so the smaller limit wins.
    filters += InputFilter.LengthFilter(6)
    addTextChangedListener(object : NoOpTextWatcherImpl() {
      override fun afterTextChanged(s: Editable?) {
        resetState()
        codeChanged?.invoke()
        // Triggers only on an exact match with lengthLimit, not on shorter input.
        if (s?.length == lengthLimit && !inFlight) {
          checkCode(s.toString())
        }
      }
    })
  }

}
