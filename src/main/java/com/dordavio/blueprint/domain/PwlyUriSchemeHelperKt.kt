@file:JvmName("PwlyUriSchemeHelperKt")

package com.dordavio.blueprint.domain

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.util.GmsHelper

/**
 * Grab the path part of the URI
 * remove leading forward slashes (/), as well as trailing :
 */
fun Uri.resolvePath(): String {
    return PwlyUriSchemeHelper.resolvePath(this)
}

/**
 * Grabs the domain name
 */
fun Uri.resolveHost(): String {
    return PwlyUriSchemeHelper.resolveHost(this)
}

/**
 * Determines if the Uri scheme is one of our "pwly-" schemes
 */
fun Uri.isPwly(): Boolean {
    return PwlyUriSchemeHelper.isPwly(this)
}

/**
 * Determines if the uri is a shopify uri
 */
fun Uri.isShopify(): Boolean {
    return host?.contains(Regex(".myshopify.com")) ?: false
}

fun Uri.isPdf(): Boolean {
    return path?.contains(".pdf") ?: false
}

fun Uri.isReferralsOauth(): Boolean {
    // Elvis binds tighter than &&, so both the host and the oauth_token query must match. The
    // query is read only when a host matched, so opaque URIs, which have no host, never reach
    // getQueryParameter.
    return host?.contains(Regex("api.getenvoy.co")) ?: false && getQueryParameter("oauth_token") != null
}

fun Uri.isMailTo(): Boolean {
    return MailTo.isMailTo(toString())
}

/**
 * Launches an activity with the supplied uri
 */
fun Context.launchPwlyUri(uri: Uri) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Starting an activity from a non-Activity context without NEW_TASK throws. Note that this
        // assignment replaces any other flags.
        if (this !is Activity) {
            // we're using the application context
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // Look for things inside the Pwly App
        // Secure our intents so we only launch things internally
        intent.setPackage(packageName)
        // With the package set, only this app's activities can match. No match throws
        // ActivityNotFoundException, which is caught below.
        startActivity(intent)
    } catch(e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

fun getUriSchemeSuffix(): String {
    val uriScheme = AppState.context.getString(R.string.pwly_uri_scheme)
    // "pwly-abc" gives "abc". With no "-", the whole scheme is returned.
    return uriScheme.substringAfter("-")
}

/**
 * Takes {@param path}, adds it to our internal uri scheme and launches an activity
 */
fun Context.launchPwlyUri(path: String) {
    try {
        val uriScheme = AppState.context.getString(R.string.pwly_uri_scheme)
        // The first segment of path becomes the URI host, e.g. "devices/x" gives host "devices".
        val uri = Uri.parse("$uriScheme://$path")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // we're using the application context
        if (this !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // Look for things inside the Pwly App
        // Secure our intents so we only launch things internally
        intent.setPackage(packageName)
        startActivity(intent)
    } catch(e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

fun Context.getPwlyUriIntent(path: String): Intent {
    val uriScheme = AppState.context.getString(R.string.pwly_uri_scheme)
    val uri = Uri.parse("$uriScheme://$path")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // we're using the application context
    if (this !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // Nothing is started here, so the caller must handle ActivityNotFoundException.
    intent.setPackage(packageName)
    return intent
}

/**
 * Returns the intent that we'd normally start
 */
fun Context.getPwlyUriIntent(uri: Uri): Intent {
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // we're using the application context
    if (this !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    intent.setPackage(packageName)
    return intent
}

/**
 * Attempts to open the Google Play Store for the given package name
 */
fun Activity.launchPlayStoreFor(packageName: String?): Boolean {
    try {
        // The store app is tried first, then the web page. A null packageName is appended as
        // "null".
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
    } catch (anfe: Exception) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
        } catch (anfe: Exception) {
            return false
        }
    }

    return true
}

/**
 * Launches the deep link if the app is installed,
 * otherwise optionally opens the Play Store for it
 */
fun Activity.buildAppLinkIntent(bundleId: String?, action: String? = bundleId, accountNum: String? = null, category: String = "android.intent.category.DEFAULT", type: String = "text/plain", linkIfMissing: Boolean = false): Boolean {
    if (GmsHelper.isAppInstalled(this, bundleId)) {
        val intent = Intent(action)
        intent.addCategory(category)
        // normalizeMimeType lowercases the type and drops parameters such as charset.
        intent.type = Intent.normalizeMimeType(type)
        intent.setPackage(bundleId)

        val bundle = Bundle()
        // "bundleId" carries this app's package name, not the target's.
        bundle.putString("bundleId", packageName)
        bundle.putString("accountNumber", accountNum)
        intent.putExtras(bundle)

        try {
            startActivity(intent)
            return true
        } catch (exc: ActivityNotFoundException) {
            Log.e("APPLINK", exc.message, exc)
        }
    } else if (linkIfMissing) {
        // The store is opened only when the app is missing. An installed app that fails to start
        // returns false.
        return launchPlayStoreFor(bundleId)
    }

    return false
}
