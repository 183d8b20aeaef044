/*
 * Turns failures from Retrofit calls into a single exception type tagged with a Kind.
 * fromThrowable sorts its input: an HttpException goes to httpError, an IOException goes to
 * networkError, and anything else, including null, goes to unexpectedError. httpError reads the
 * error body once. When that body mentions "errorCode", it returns the models-package error
 * subclass carrying the parsed code instead of the plain HTTP exception.
 */
package com.dordavio.blueprint.apiclient.exceptions

import com.google.gson.JsonParser
import com.dordavio.blueprint.apiclient.models.PowerCoreError
import java.io.IOException
import retrofit2.HttpException
import retrofit2.Response

@Suppress("unused")
open class ApiException(message: String?, var url: String?, var response: Response<*>?, val kind: Kind, exception: Throwable?) : RuntimeException(message, exception) {

	override val message: String? = message

	companion object {

		@JvmStatic
		fun fromThrowable(throwable: Throwable?): ApiException = throwable?.let {
			when (it) {
				is HttpException -> {
					// The URL comes from the raw OkHttp request, so it records the address that
					// was actually called.
					val url = it.response()!!.raw().request().url().toString()
					httpError(url, it.response()!!)
				}
				is IOException -> networkError(it)
				else           -> unexpectedError(throwable)
			}
		} ?: unexpectedError(throwable)

		private fun toPowerCoreError(apiException: ApiException, errorCode: Int, throwable: Throwable? = null): PowerCoreError {
			return PowerCoreError(apiException.message, apiException.url, apiException.response, throwable).apply {
				code = errorCode
			}
		}

		private fun checkForErrorCode(errorBody: String?): Boolean {
			// This is a plain substring test, so any body containing the word takes the coded
			// path, and getErrorCode then decides the actual value.
			return errorBody?.contains("errorCode") ?: false
		}

		private fun getErrorCode(errorBody: String?): Int {
			// For example, {"errorCode": 42} gives 42. A missing field gives null and then -1,
			// while malformed JSON or a non-object body throws a RuntimeException, which also
			// becomes -1.
			return try {
				(JsonParser().parse(errorBody)?.asJsonObject?.get("errorCode")?.asInt) ?: -1
			} catch (e: RuntimeException) {
				-1
			}
		}

		@JvmStatic
		fun httpError(url: String, response: Response<*>): ApiException {
			// For example, this produces "404  Not Found", with two spaces.
			val message: String = response.code().toString() + "  " + response.message()
			val error = ApiException(message, url, response, Kind.HTTP, null)
			// string() reads the body to its end, so it is read here only once and both checks
			// reuse this value.
			val errorBody: String? = response.errorBody()?.string()
			return when {
				checkForErrorCode(errorBody) -> {
					// The result copies the message, url and response of the plain error but
					// carries no cause.
					toPowerCoreError(error, getErrorCode(errorBody))
				}
				else -> error
			}
		}

		@JvmStatic
		fun networkError(exception: IOException?): ApiException {
			return ApiException(exception?.message, null, null, Kind.NETWORK, exception)
		}

		@JvmStatic
		fun unexpectedError(exception: Throwable?): ApiException {
			return ApiException(exception?.message, null, null, Kind.UNEXPECTED, exception)
		}

	}

}
