package com.dordavio.blueprint.extensions

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.dordavio.blueprint.R
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.AnimUtil
import com.dordavio.blueprint.commons.utils.GraphicsUtil
import com.dordavio.blueprint.domain.Section
import com.dordavio.blueprint.prettyprint.TypefaceAdapter
import com.dordavio.blueprint.tools.SectionContainerActivity
import com.dordavio.blueprint.util.FieldProperty
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper
import com.dordavio.blueprint.util.customtabs.CustomTabsHelper
import com.dordavio.blueprint.util.customtabs.WebViewFallback
import com.dordavio.blueprint.widgetsnew.text.ClickableSpannableString
import com.dordavio.blueprint.widgetsnew.text.method.LargeLinkMovementMethod
import java.util.regex.Pattern

/**
 * Static wrappers, so Java and data binding can reach the view extension functions.
 */
class ViewExtensions {
    companion object {
        /**
         * Calls [handleLayout] on [view], running [onLayout] when it fires.
         */
        @JvmStatic
        fun handleViewLayout(view: View?, onLayout: Runnable? = null) {
            // A null view is ignored and onLayout never runs.
            view?.handleLayout {
                onLayout?.run()
            }
        }

        /**
         * Sets [CompoundButton.isChecked] attribute to [CompoundButton] without dispatching
         * [state] changes to registered listeners
         */
        @JvmStatic
        fun setCheckedSilently(button: CompoundButton?, state: Boolean, cb: CompoundButton.OnCheckedChangeListener) {
            button?.setCheckedSilently(state, cb)
        }

        @JvmStatic
        fun tintButtonBackground(button: Button?, colorId: Int) {
            button?.tintBackground(colorId)
        }

        @JvmStatic
        fun tintButtonImage(button: ImageButton?, colorId: Int) {
            button?.tint(colorId)
        }


        /**
         * The identifier defaults to the view's text at call time, and Java gets an overload for
         * each default.
         */
        @JvmOverloads
        @JvmStatic
        fun copyTextViewToClipboard(textView: TextView?, label: String = "text", identifier: String = textView?.text.toString(), inform: Boolean = true) {
            textView?.copyToClipboard(label, identifier, inform)
        }

        @JvmStatic
        fun copyTextToClipboard(activity: Activity?, text: String?, label: String = "text", inform: Boolean = true) {
            // Leaves out the identifier, unlike the overload below, which defaults it to the text.
            activity?.copyToClipboard(text, label, inform = inform)
        }

        @JvmOverloads
        @JvmStatic
        fun copyTextToClipboard(activity: Activity?, text: String?, label: String = "text", identifier: String? = text, inform: Boolean = true) {
            activity?.copyToClipboard(text, label, identifier, inform)
        }

        /**
         * With requireAll false, a missing underline arrives as false and a missing color as null.
         */
        @BindingAdapter(value = ["underline", "underlineColor"], requireAll = false)
        @JvmStatic
        fun underlineTextView(textView: TextView, underline: Boolean, underlineColor: Int?) {
            if (underline) {
                val underlineDrawable = textView.context.drawables[R.drawable.underline]
                textView.background = underlineDrawable
                // With no color given, the underline matches the text color.
                val color = underlineColor ?: textView.currentTextColor
                textView.tintBackground(color)
            } else {
                // This clears any background, not only the underline.
                textView.background = null
            }
        }
    }
}

private val selectedDelegate = FieldProperty<View, Boolean> { false }
/** Per-view 'selected' flag, false until set */
var View.selected by selectedDelegate

/** Extend android.view.View to be able to inline check visibility */
val View.isVisible: Boolean
    get() = visibility == View.VISIBLE


/** Extend android.view.View to provide visible() which is less ambiguous than visibility = View.VISIBLE */
fun View.visible() {
    visibility = View.VISIBLE
}

/** Extend android.view.View to be able to inline check gone/invisible */
val View.isGone: Boolean
    get() = visibility == View.GONE


/** Extend android.view.View to provide gone() which is less ambiguous than visibility = View.GONE */
fun View.gone() {
    visibility = View.GONE
}


val View.isInvisible: Boolean
    get() = visibility == View.INVISIBLE
fun View.invisible() {
    visibility = View.INVISIBLE
}




/**
 * Provides a notification when the {@link View} is finally practically laid out.
 */
fun View.handleLayout(onLayout: (() -> Unit)? = null) {
    // A width above zero is taken to mean the view is already laid out. Height is not checked.
    if (width > 0) {
        // View already has size, don't bother registering the layout listener.
        onLayout?.invoke()
    } else {
        viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    onLayout?.invoke()
                    // Removes itself after the first global layout, so the callback runs only
                    // once.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
    }
}


/**
 * Provides a notification when the {@link View} has been scrolled
 */
fun View.doOnScrollChanged(onScroll: (() -> Unit)? = null) {
    // This listener is never removed here, so onScroll runs on every scroll change for as long as
    // it stays registered.
    viewTreeObserver.addOnScrollChangedListener(
        object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                onScroll?.invoke()
            }
        })
}


/**
 * Provides a notification when the {@link View} is finally practically laid out.
 */
fun View.onLayoutChange(onLayout: (() -> Unit)? = null) {
    if (width > 0) {
        // View already has size, don't bother registering the layout listener.
        onLayout?.invoke()
    } else {
        addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?,
                        left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                onLayout?.invoke()
                // One-shot: the listener detaches after the first layout change it sees.
                removeOnLayoutChangeListener(this)
            }
        })
    }
}

/**
 * Anchors this view to the given view when it sits in a CoordinatorLayout
 */
fun View.anchorTo(view: View, gravity: Int = Gravity.TOP.with(Gravity.END)) {
    val params = layoutParams as? CoordinatorLayout.LayoutParams
    params?.anchorId = view.id
    params?.anchorGravity = gravity
    // Reassigning layoutParams makes the view request a layout, which applies the new anchor.
    if (params != null) layoutParams = params
}

/**
 * Enable and disable also retint the background, unlike setting isEnabled directly.
 */
fun Button.set(enabled: Boolean) {
    if (enabled) enable() else disable()
}


/**
 * Clears the click listener from a Button
 */
fun Button.removeClickListener() {
    setOnClickListener(null)
}

/**
 * Wrapper around startAnimation
 */
fun View.shake() {
    startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_wobble))
}


/**
 * Wrapper around the AnimUtil.scaleFabIn call
 */
fun FloatingActionButton.scaleIn(delay: Long = 300, duration: Long = -1) {
    // Runs only when the button is not visible, so repeated calls do not restart the animation.
    if (!isVisible)
        AnimUtil.scaleFabIn(context, this, delay, duration)
}


/**
 * Animates between a Button's background color changes
 */
fun Button.animateStateChange(from: Int, to: Int, enable: Boolean, duration: Long = 300) {
    val animator = ValueAnimator.ofArgb(from, to)
    animator.addUpdateListener {
        val color = it.animatedValue as Int
        backgroundTintList = ColorStateList.valueOf(color)
        if (it.animatedFraction == 1f)
            isEnabled = enable
    }
    animator.duration = duration
    animator.start()
}

/**
 * Sets enabled state of Button analog to {@link View} isEnabled
 */
fun Button.enable() {
    isEnabled = true
    tintBackground(R.color.button_color)
}

/**
 * Sets disabled state of Button analog to {@link View} isEnabled
 */
fun Button.disable() {
    isEnabled = false
    tintBackground(R.color.button_disable)
}

/**
 * Inline setter for a checkable to avoid the onChange
 */
inline fun CompoundButton.setCheckedSilently(checked: Boolean,
                                             reinit: CompoundButton.OnCheckedChangeListener) {
    // The listener is detached so that setting isChecked does not fire it. Afterwards reinit is
    // installed, replacing whatever listener was set before.
    setOnCheckedChangeListener(null)
    isChecked = checked
    setOnCheckedChangeListener(reinit)
}


/**
 * Tints the Button's background with the given color resource
 */
fun Button.tintBackground(@ColorRes colorId: Int) {
    // Buttons without a background are left untouched.
    if (background != null) {
        GraphicsUtil.tintViewBackground(this, context.compatColors.get(colorId))
    }
}

/**
 * Used to apply colors to xml drawables automatically based on xml they are placed in.
 */
fun View.tintBackground(@ColorRes colorResId: Int) {
    val unwrappedDrawable = background
    val wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(unwrappedDrawable)
    if (wrappedDrawable != null) {
        wrappedDrawable?.mutate()?.let {
            androidx.core.graphics.drawable.DrawableCompat.setTint(it, colorResId)
            background = it
        }
    }
}

/**
 * An inline function for tinting the drawable of an ImageButton
 */
inline fun ImageButton.tint(@ColorRes colorId: Int) {
    drawable?.run {
        GraphicsUtil.tintDrawable(this, context.compatColors.get(colorId))
    }
}

/**
 * Tints the ImageButton's background with the given color resource
 */
fun ImageButton.tintBackground(@ColorRes colorId: Int) {
    if (background != null) {
        GraphicsUtil.tintViewBackground(this, context.compatColors.get(colorId))
    }
}

/**
 * An inline function for tinting the drawable of a view
 */
inline fun ImageView.tint(@ColorRes colorId: Int) {
    drawable?.run {
        GraphicsUtil.tintDrawable(this, context.compatColors.get(colorId))
    }
}

fun Context.getCompatColorStateList(@ColorRes colorId: Int): ColorStateList {
    return ColorStateList.valueOf(getCompatColor(colorId))

}


/**
 * Utility method to swap views, cross fading when requested.
 */
fun swapViews(from: View?, to: View?, crossfade: Boolean = false, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
    // If either view is null, nothing happens and neither callback runs.
    if (from != null && to != null) {
        if (crossfade) {
            // Alpha is set to zero before the view is shown, so it never appears at full opacity
            // before the fade starts.
            to.alpha = 0f
            to.visible()

            // Passing null clears any listener left on this view's animator by an earlier
            // animate() call.
            to.animate().alpha(1f).setDuration(300)
                    .setListener(null)

            // onStart fires when the fade-out begins. The from view becomes GONE only when the
            // fade ends, so both views take up layout space for the 300 ms.
            from.animate().alpha(0f).setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            onStart?.invoke()
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            from.gone()
                            onEnd?.invoke()
                        }
                    })
        } else {
            // Without a crossfade the order is the same: onStart, then the swap, then onEnd, all
            // synchronous.
            onStart?.invoke()
            from.gone()
            to.visible()
            onEnd?.invoke()
        }
    }
}

/**
 * Common usage for making clickable text links in cards
 */
fun TextView.clickableExec(
        prefix: String? = "", clickableText: String, suffix: String? = "",
        padding: Int = 0, exec: Runnable) {
    val linkDescColor = R.color.cardview_button_text

    val builder = SpannableStringBuilder()
    // Prefix and suffix are drawn at 0.54 opacity. A null or empty one is left out.
    if (!prefix.isNullOrEmpty()) {
        builder.append(TypefaceAdapter.applyOpacityToPattern(prefix, Pattern.compile(Pattern.quote(prefix)),
                TypefaceAdapter.getAlphaForPaint(0.54f)))
    }
    val linkSpan = ClickableSpannableString(context,
            clickableText,
            linkDescColor,
            exec)

    if (!suffix.isNullOrEmpty()) {
        val postSpan = TypefaceAdapter.applyOpacityToPattern(suffix, Pattern.compile(Pattern.quote(suffix)),
                TypefaceAdapter.getAlphaForPaint(0.54f))
        builder.append(" ").append(linkSpan).append(" ").append(postSpan)
    } else {
        // Without a suffix, the link closes the sentence with a period. A space always comes
        // before the link, even when there is no prefix.
        builder.append(" ").append(linkSpan).append(".")
    }
    this.setText(builder)
    // A link movement method is needed for clickable spans to receive taps.
    this.movementMethod = LargeLinkMovementMethod(context, padding)
}

/**
 * Opens the url in an in app browser tab, falling back to a WebView.
 */
fun Activity.openInChromeTab(url: String, homeAsUp: Boolean = true) {
    CustomTabActivityHelper.openCustomTab(this, CustomTabsHelper.createCustomTabIntent(this,
            homeAsUp),
            Uri.parse(url),
            WebViewFallback())
}

fun Fragment.openInChromeTab(url: String, homeAsUp: Boolean = true) {
    // When the fragment has no activity (detached), this does nothing.
    activity?.openInChromeTab(url, homeAsUp)
}

/**
 * Used to load the url in the built in webview section.
 */
fun Activity.viewInWebViewView(title: String, url: String?) {
    val intent = Intent(this, SectionContainerActivity::class.java)
    // NEW_TASK lets this start from any context and places the activity in a new task.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // The section value picks the screen. Title and url travel in a nested bundle under "extras",
    // and the receiver must read these same keys.
    intent.putExtra("section", Section.WEBVIEW_CONTENT.internalValue)
    val bundle = Bundle()
    bundle.putString("title", title)
    bundle.putString("url",
            url)
    intent.putExtra("extras", bundle)
    startActivity(intent)
}

fun Fragment.viewInWebView(title: String, url: String) {
    activity?.viewInWebViewView(title, url)
}

/**
 * Wrapper around copy to clipboard to allow for optional user alerts.
 */
fun Activity.copyToClipboard(text: String?, label: String = "text", identifier: String? = text, inform: Boolean = true) {
    // A null text copies nothing and shows no toast.
    text?.apply {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        if (inform)
            // The identifier defaults to the copied text, so the toast repeats it unless a label
            // is passed.
            Toast.makeText(this@copyToClipboard, "$identifier saved to clipboard", Toast.LENGTH_SHORT)
                    .show()
    }
}

/**
 * Wrapper around copy from text view to clipboard to allow for optional user alerts.
 */
fun Activity.copyToClipboard(textView: TextView?, label: String = "text", identifier: String = textView?.text.toString(), inform: Boolean = true) {
    textView?.run {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, textView.text)
        clipboard.setPrimaryClip(clip)
        if (inform)
            Toast.makeText(this@copyToClipboard, "$identifier saved to clipboard", Toast.LENGTH_SHORT)
                    .show()
    }
}

/**
 * Wrapper around copy from the textView to clipboard to allow for optional user alerts.
 */
fun TextView.copyToClipboard(label: String = "text", identifier: String = text.toString(), inform: Boolean = true) {
    // Uses the application context, so this works from any TextView without an Activity.
    val clipboard = AppState.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(label, text)
    clipboard.setPrimaryClip(clip)
    if (inform)
        Toast.makeText(AppState.context, "$identifier saved to clipboard", Toast.LENGTH_SHORT)
                .show()
}

/**
 * Collapses the keyboard on screen in a null safe manner
 */
fun Activity.closeIme() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // When nothing has focus, a new View stands in. It is not attached, so its window token is
    // null.
    val view = currentFocus ?: View(this)
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * When the fragment has no activity, nothing is hidden.
 */
fun Fragment.closeIme() {
    activity?.closeIme()
}

/**
 * Open the keyboard on screen in a null safe manner
 */
fun Activity.openIme() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    val view = currentFocus ?: View(this)
    imm?.showSoftInput(view, 0)
}

fun Fragment.openIme() {
    activity?.openIme()
}

fun Activity.lightStatusBar() {
    // The light status bar flag exists only from API 23 (M). Older versions are left unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        var flags = window.decorView.systemUiVisibility
        flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
        // With the light flag set, status bar icons are drawn dark, so they stay readable on
        // white.
        window.statusBarColor = colors.get(android.R.color.white)
    }
}

fun Activity.darkStatusBar(@ColorRes colorId: Int = R.color.usage_top_bg) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        var flags = window.decorView.systemUiVisibility
        // inv() clears only the light status bar bit and keeps the other UI flags.
        flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility = flags
        window.statusBarColor = colors.get(colorId)
    }
}

fun Vibrator.vibrateCompat(millis: Long = 1, amplitude: Int = 25) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // VibrationEffect needs API 26. Amplitude ranges from 1 to 255, so the default of 25 is
        // about a tenth of full strength. Older versions ignore amplitude.
        vibrate(VibrationEffect.createOneShot(millis, amplitude))
    } else {
        vibrate(millis)
    }
}

/**
 * Readable "package:type/entry" name of the view's id, or "unknown"
 */
val View.identifier: String
    get() {
        // Returns "unknown" when resources are absent, when the id is not positive, when the id
        // has no package byte, or when any name lookup throws NotFoundException. The id > 0 check
        // rules out View.NO_ID (-1) and every id whose top bit is set.
        resources?.let { r ->
            if (id > 0 && resourceHasPackage(id)) {
                return try {
                    // Masks off the top byte, which holds the package id. For example 0x7f0a0012
                    // and 0xff000000 gives 0x7f000000, reported as "app", while 0x01xxxxxx is
                    // reported as "android". Any other package id is looked up by name.
                    val resPkgName: String = when (id and -0x1000000) {
                        0x7f000000 -> "app"
                        0x01000000 -> "android"
                        else -> r.getResourcePackageName(id)
                    }
                    val typeName: String = r.getResourceTypeName(id)
                    val entryName: String = r.getResourceEntryName(id)
                    "$resPkgName:$typeName/$entryName"
                } catch (e: Resources.NotFoundException) {
                    "unknown"
                }
            }
        }
        return "unknown"
    }

/**
 * When the scroll range equals the extent (the content fits), the divisor is 0 and the result is
 * NaN or Infinity rather than an exception.
 */
inline fun RecyclerView.getScrollPercentage(): Float =
        (computeVerticalScrollOffset() / (computeVerticalScrollRange() - computeVerticalScrollExtent()).toFloat()) * 4

/**
 * After ushr 24 only the package byte is left. For example 0x7f0a0012 ushr 24 is 0x7f. A zero
 * result means the id carries no package, so the resource names cannot be resolved.
 */
private inline fun resourceHasPackage(resid: Int) = resid ushr 24 != 0
