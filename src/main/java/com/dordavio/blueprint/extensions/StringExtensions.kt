/*
 * Provides String helpers for UI text and utilities: resolving a typeface by asset name, styling a
 * substring within a sentence, parsing a UUID, turning a mailto URI into a send-email Intent, and
 * producing hex digests. Failures are absorbed: a bad typeface falls back to the regular font, and
 * bad UUID or mailto input yields null.
 */
package com.dordavio.blueprint.extensions

import android.content.Intent
import android.graphics.Typeface
import android.net.MailTo
import android.net.ParseException
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.prettyprint.CustomTypefaceSpan
import com.dordavio.blueprint.prettyprint.OpacitySpan
import com.dordavio.blueprint.prettyprint.TypefaceAdapter
import com.dordavio.blueprint.util.Try

import java.security.MessageDigest
import java.util.UUID

/**
 * Any exception while loading the named typeface falls back to graphik_regular.ttf.
 */
fun String.toTypeface(): Typeface {
    return try {
        TypefaceAdapter.getTypeface(AppState.context, this)
    } catch (e: Exception) {
        TypefaceAdapter.getTypeface(AppState.context, "graphik_regular.ttf")
    }
}

/**
 * Styles the whole string with the "other" typeface, color and opacity, then layers the highlight
 * styles and a size over the first occurrence of front. For example, "Save 10% now" with front
 * "10%" gets highlight spans from 5 to 8. If front is absent, the text is returned with no spans.
 */
fun String.highlightPortion(
        front: String,
        highlightTypeface: Typeface = TypefaceAdapter.getTypeface(AppState.context, "graphik_medium.ttf"),
        otherTypeface: Typeface = TypefaceAdapter.getTypeface(AppState.context, "graphik_regular.ttf"),
        highlightOpacity: Int = TypefaceAdapter.getAlphaForPaint(0.87f),
        otherOpacity: Int = TypefaceAdapter.getAlphaForPaint(0.54f),
        highlightColor: Int = android.R.color.black,
        otherColor: Int = android.R.color.black,
        size: Int = 14
): SpannableStringBuilder {
    val highlighted = SpannableStringBuilder(this)
    val index = highlighted.toString().indexOf(front)

    // An empty front matches at 0 and produces zero-length highlight spans.
    if (index >= 0) {
        highlighted.setSpan(CharacterStyle.wrap(CustomTypefaceSpan(otherTypeface)),
                0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        highlighted.setSpan(CharacterStyle.wrap(
                ForegroundColorSpan(AppState.context.compatColors[otherColor])),
                0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        highlighted.setSpan(CharacterStyle.wrap(OpacitySpan(otherOpacity)),
                0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // The text size, in dp because of the true flag, is applied only to the highlighted range.
        highlighted.setSpan(CharacterStyle.wrap(
                ForegroundColorSpan(AppState.context.compatColors[highlightColor])),
                index, front.length + index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        highlighted.setSpan(CharacterStyle.wrap(OpacitySpan(highlightOpacity)),
                index, front.length + index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        highlighted.setSpan(CharacterStyle.wrap(CustomTypefaceSpan(highlightTypeface)),
                index, front.length + index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        highlighted.setSpan(CharacterStyle.wrap(AbsoluteSizeSpan(size, true)),
                index, front.length + index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }

    return highlighted
}

/**
 * Returns null when UUID.fromString rejects the string.
 */
fun String.toUUID(): UUID? {
    return Try { UUID.fromString(this) }.getOrElse(null)
}

/**
 * Only a mailto: URI parses; any other string throws ParseException and yields null. Recipient,
 * subject, body and cc come from the URI.
 */
fun String.email(): Intent? {
    try {
        MailTo.parse(this).let {
            return newEmailIntent(it.to, it.subject, it.body, it.cc)
        }
    } catch (e: ParseException) {
        return null
    }
}

private fun newEmailIntent(address: String, subject: String?, body: String?, cc: String?): Intent {
    val intent = Intent(Intent.ACTION_SEND)
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
    intent.putExtra(Intent.EXTRA_TEXT, body)
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    // The CC extra is a one-element array, or null when the URI has no cc.
    intent.putExtra(Intent.EXTRA_CC, cc?.let { arrayOf(it) })
    // The message/rfc822 type asks for email-capable apps.
    intent.type = "message/rfc822"
    return intent
}

fun String.md5(): String = hashString(this, "MD5")

fun String.sha256(): String = hashString(this, "SHA-256")

fun String.sha1(): String = hashString(this, "SHA-1")

/**
 * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, so MD5 gives 32
 * characters, SHA-1 gives 40 and SHA-256 gives 64.
 */
private fun hashString(input: String, algorithm: String): String =
        MessageDigest.getInstance(algorithm)
                .digest(input.toByteArray()).fold("",
                        { str, it -> str + "%02x".format(it) })

fun emptyString(): String = ""
