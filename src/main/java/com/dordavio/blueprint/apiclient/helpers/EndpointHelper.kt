/*
 * Persists the chosen API environment and service network id in the default shared preferences and
 * maps the stored environment to a base URL. getEnvironment matches the stored string by substring
 * against known environment markers. getApiVersionForEndpoint feeds that result into an index of a
 * caller-supplied version array. The remaining helpers parse endpoints with OkHttp's HttpUrl.
 * Values written by the save methods are what the getters read back.
 */
package com.dordavio.blueprint.apiclient.helpers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import okhttp3.HttpUrl

@Suppress("unused")
class EndpointHelper {

	companion object {

		private const val API_ENV_PREF        : String = "api_env"
		private const val SNID_PREF           : String = "snid"

		private fun getPreferences(context: Context): SharedPreferences {
			return PreferenceManager.getDefaultSharedPreferences(context)
		}

		@JvmStatic
		fun getEnvironment(context: Context, fallback: String = "https://coreapi.service.example"): String {
			// When nothing has been saved, getString returns null and the caller's fallback is
			// used unchanged.
			val apiEnv = getPreferences(context).getString(API_ENV_PREF, null)
			if (apiEnv == null) {
				return fallback
			}
			// Pentest and debugging hosts both contain "coreapi", so every unmatched value,
			// including a production one, lands in the else branch: a URL of another host (such
			// as this machine's) is used as it is, anything else means production.
			return when {
				// Each check is a substring test on the whole stored value, so a short token and a
				// full URL containing the marker both match, and the first match wins.
				isStaging(apiEnv)         -> "https://apistaging.service.example"
				isDev(apiEnv)             -> "https://apidev.service.example"
				isProductionPentest(apiEnv)  -> "https://coreapi-pentest.service.example"
				isDebugging(apiEnv)       -> "https://coreapi-debugging.service.example"
				else                      -> apiEnv.takeIf { it.asUrl() != null } ?: "https://coreapi.service.example"
			}
		}

		@JvmStatic
		fun getServiceNetworkId(context: Context, fallback: Int): Int {
			// -1 marks an unset value, so a stored -1 also yields the fallback.
			val snid = getPreferences(context).getInt(SNID_PREF, -1)
			return if (snid != -1) snid else {
				fallback
			}
		}

		@JvmStatic
		fun isProduction(endpoint: String): Boolean {
			// This also returns true for pentest and debugging values, since both contain
			// "coreapi".
			return endpoint.contains("coreapi")
		}

		@JvmStatic
		fun isDebugging(endpoint: String): Boolean {
			return endpoint.contains("coreapi-debugging")
		}

		@JvmStatic
		fun isProductionPentest(endpoint: String): Boolean {
			return endpoint.contains("coreapi-pentest")
		}

		@JvmStatic
		fun isStaging(endpoint: String): Boolean {
			return endpoint.contains("apistaging")
		}

		@JvmStatic
		fun isDev(endpoint: String): Boolean {
			return endpoint.contains("apidev")
		}

		@JvmStatic
		fun String.asUrl(): HttpUrl? {
			// HttpUrl.parse returns null for anything that is not an http or https URL, such as a
			// bare token like "apidev".
			return HttpUrl.parse(this)
		}

		@JvmStatic
		fun hostNameFrom(endpoint: String): String? {
			// Returns null when the endpoint does not parse as a URL.
			return endpoint.asUrl()?.host()?.removePrefix(schemeFrom(endpoint) + "://")
		}

		@JvmStatic
		fun schemeFrom(endpoint: String): String? {
			return endpoint.asUrl()?.scheme()
		}

		@JvmStatic
		fun saveEnvironment(context: Context, apiEnv: String) {
			// apply() writes to disk asynchronously, but the in-memory preferences, and so the
			// next getEnvironment call, see the new value at once.
			getPreferences(context).edit().putString(API_ENV_PREF, apiEnv).apply()
		}

		@JvmStatic
		fun saveServiceNetworkId(context: Context, snid: Int) {
			getPreferences(context).edit().putInt(SNID_PREF, snid).apply()
		}

		@JvmStatic
		fun getApiVersionForEndpoint(context: Context, versions: IntArray): Int {
			// This uses the default fallback, so with nothing stored it resolves to production and
			// selects versions[0].
			val endpoint = getEnvironment(context)
			return when {
				// Matching environments index up to versions[2], so the array needs three entries.
				// For example, [3, 2, 1] on staging returns 2, while a saved custom host falls
				// through to the constant 2.
				endpoint.contains("https://coreapi.service.example") ||
				endpoint.contains("https://coreapi-pentest.service.example") ||
				endpoint.contains("https://coreapi-debugging.service.example") -> versions[0]
				endpoint.contains("https://apistaging.service.example")        -> versions[1]
				endpoint.contains("https://apidev.service.example")            -> versions[2]
				// unknown environments default to API version 2
				else ->                                                            2
			}
		}

	}

}
