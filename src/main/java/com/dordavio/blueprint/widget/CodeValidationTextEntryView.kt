/*
 * Turns a single-line text field into a code entry box that starts a check once the text reaches a
 * set length. Each edit clears the status icon, the text colour and any pending check, then calls
 * codeChanged. When the length equals lengthLimit, it shows an animated progress icon at the
 * trailing end of the line. After a 500 ms delay it passes the captured text to codeChecker on the
 * main thread. showError and showSuccess then swap in their icon and text colour, and showSuccess
 * also locks the field.
 */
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CodeValidationTextEntryView @JvmOverloads constructor(context: Context,
                                  attrs: AttributeSet? = null,
                                  defStyleAttr: Int = 0)
  : TextInputEditText(context, attrs, defStyleAttr), CoroutineScope by CoroutineScope(Dispatchers.Main) {

  /**
   * Called after every text change, once the previous status has been cleared.
   */
  var codeChanged: (() -> Unit)? = null
  /**
   * Receives the full code once it reaches lengthLimit and the delay has passed; the view shows no
   * result by itself, so showError or showSuccess must be called to end the progress state.
   */
  var codeChecker: ((String) -> Unit)? = null
  /**
   * The setter adds or removes the single capsFilter instance, so removal matches that same
   * object.
   */
  var enforceCaps = false
    set(value) {
      field = value
      if (value) {
        addFilter(capsFilter)
      } else {
        removeFilter(capsFilter)
      }
    }
  /**
   * Set at the start of a check and cleared by resetState, showError and showSuccess.
   */
  private var inFlight = false
  /**
   * Kept so resetState can cancel a pending check; cancelling it also cancels the nested
   * main-thread launch if that has not run yet.
   */
  private var checkJob: Job? = null
  private var showingIcon = false
  private val capsFilter = InputFilter.AllCaps()
  /**
   * Built anew from lengthLimit each time it is set; the lengthLimit setter removes the previous
   * one first, so only the latest value applies.
   */
  private var lengthFilter: InputFilter.LengthFilter? = null
  /**
   * Serves both as the length that triggers checkCode and as the input cap; with 4, the fourth
   * character starts a check and a fifth is rejected by the filter.
   */
  var lengthLimit = 6
    set(value) {
      field = value
      lengthFilter?.let { removeFilter(it) }
      lengthFilter = InputFilter.LengthFilter(value).also { addFilter(it) }
    }
  private var error: Drawable? = null
  private var success: Drawable? = null
  private var progress: LottieDrawable? = null
  private var isRtl = false

  /**
   * Copies the current filter array, appends to the copy and reassigns it, because the view
   * exposes its filters only as an array.
   */
  private fun addFilter(filter: InputFilter) {
    val filters = filters.toMutableList()
    filters += filter
    setFilters(filters.toTypedArray())
  }

  /**
   * Drops the first element equal to filter; if none matches, the same filters are set again.
   */
  private fun removeFilter(filter: InputFilter) {
    val filters = filters.toMutableList()
    filters -= filter
    setFilters(filters.toTypedArray())
  }

  /**
   * Runs on every edit: clears the flags, cancels any pending check, restores black text and hides
   * the progress animation. Because showingIcon is already false, both drawable slots resolve to
   * null.
   */
  private fun resetState() {
    showingIcon = false
    inFlight = false
    checkJob?.cancel()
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

  /**
   * Shows the error icon at the trailing end (left in RTL, right otherwise) with the error colour;
   * the field stays editable, so the next edit clears it through resetState.
   */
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
    // Disables the field, so no later edit can run resetState and clear the success state.
    isEnabled = false
    isClickable = false
    isFocusable = false
  }

  /**
   * Puts the progress drawable at the trailing end and starts its looping animation before
   * scheduling the check.
   */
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
    checkJob = launch(Dispatchers.Default) {
      // The code was captured when the check started; an edit during the delay cancels this
      // check.
      delay(500)
      launch(Dispatchers.Main) {
        codeChecker?.invoke(code)
      }
    }
  }

  init {
    error = context.newVector(R.drawable.ui_status_error)
    success = context.newVector(R.drawable.ui_status_success)
    // The animation loads asynchronously; until the listener sets its composition, bounds and
    // infinite repeat, the drawable placed by checkCode has nothing to draw.
    progress = LottieDrawable().apply {
      LottieCompositionFactory.fromAsset(context, "progress.json").addListener { composition ->
        setComposition(composition)
        setBounds(0, 0, 24, 24)
        repeatCount = LottieDrawable.INFINITE
      }
    }
    // Read once at construction, so it decides which side every icon uses.
    isRtl = ScreenUtil.isRtlLanguage(context)
    isSingleLine = true
    // The default cap is held in lengthFilter, so setting lengthLimit replaces it.
    addFilter(InputFilter.LengthFilter(lengthLimit).also { lengthFilter = it })
    addTextChangedListener(object : NoOpTextWatcherImpl() {
      override fun afterTextChanged(s: Editable?) {
        resetState()
        codeChanged?.invoke()
        // Tests for the exact length: with lengthLimit 6, typing the sixth character starts a
        // check, while deleting back to five only resets.
        if (s?.length == lengthLimit && !inFlight) {
          checkCode(s.toString())
        }
      }
    })
  }

}
