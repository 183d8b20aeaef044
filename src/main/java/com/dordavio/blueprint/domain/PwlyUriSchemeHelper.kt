package com.dordavio.blueprint.domain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

class PwlyUriSchemeHelper {

    companion object {

        /**
         * Grab the path part of the URI
         * remove leading forward slashes (/), as well as trailing :
         */
        @JvmStatic fun resolvePath(uri: Uri?): String {
            // Only one leading slash and one trailing colon are removed, e.g. "//a/b:" gives
            // "/a/b". A null uri or path gives "".
            return uri?.path?.removePrefix("/")?.removeSuffix(":") ?: ""
        }

        /**
         * Grab the domain or host part of a URI
         */
        @JvmStatic fun resolveHost(uri: Uri?): String {
            return uri?.host ?: ""
        }

        /**
         * Checks whether the uri scheme starts with "pwly-"
         */
        @JvmStatic fun isPwly(uri: Uri?): Boolean {
            // A null uri or a URI with no scheme is treated as not pwly.
            return uri?.scheme?.startsWith("pwly-") ?: false
        }

        /**
         * This launches an app deep link
         * through an intent that carries a Bundle of metadata
         */
        @JvmOverloads
        @JvmStatic fun launchAppLink(activity: Activity?, bundleId: String?, action: String? = bundleId, accountNum: String? = null, linkIfMissing: Boolean = false, category: String = "android.intent.category.DEFAULT", type: String = "text/plain"): Boolean {
            // linkIfMissing is moved to the end here to match buildAppLinkIntent's parameter
            // order. A null activity returns false.
            return activity?.buildAppLinkIntent(bundleId, action, accountNum, category, type, linkIfMissing) ?: false
        }

        /**
         * Resolve the path and launch a Uri that complies with our internal uri schemes
         */
        @JvmStatic fun launchPwlyUri(context: Context?, path: String) {
            context?.launchPwlyUri(path)
        }

        /**
         * Take our internal uri scheme and launch an activity with the uri
         */
        @JvmStatic fun launchPwlyUri(context: Context?, uri: Uri) {
            context?.launchPwlyUri(uri)
        }

        /**
         * Returns the Intent that is generated from our internal scheme and the supplied path
         */
        @JvmStatic fun getPwlyUriIntent(context: Context?, path: String): Intent? {
            return context?.getPwlyUriIntent(path)
        }

        /**
         * Returns an Intent with the supplied URI
         */
        @JvmStatic fun getPwlyUriIntent(context: Context?, uri: Uri): Intent? {
            return context?.getPwlyUriIntent(uri)
        }

        /**
         * Fully qualified so it calls the top-level function rather than this member.
         */
        @JvmStatic fun getUriSchemeSuffix(): String { return com.dordavio.blueprint.domain.getUriSchemeSuffix() }
    }

}
