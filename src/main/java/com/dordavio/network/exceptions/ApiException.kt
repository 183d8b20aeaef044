/*
 * Turns failures from Retrofit calls into ApiException values tagged with a Kind. fromThrowable
 * routes an HttpException to httpError, an IOException to networkError and anything else to
 * unexpectedError. httpError can return a PowerCoreError instead of a plain ApiException when the
 * error body carries an error code.
 */
package com.dordavio.network.exceptions

import com.google.gson.JsonParser
import com.dordavio.network.models.PowerCoreError
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

open class ApiException(
        override val message: String?, var url: String?, var response: Response<*>?, val kind: Companion.Kind, e: Throwable?) : RuntimeException(message, e) {

    companion object {

        @JvmStatic
        fun httpError(url: String, response: Response<*>): ApiException {
            // The status code and reason are joined by two spaces, for example "404  Not Found".
            val message = response.code().toString() + "  " + response.message()
            val exception = ApiException(message, url, response, Kind.HTTP, null)

            // string() consumes the OkHttp error body, so it cannot be read from this response
            // again.
            val errorBodyMessage = response.errorBody()?.string()

            // This is only a substring test. A body such as {"errorCode":12} gives a
            // PowerCoreError with code 12. A body that mentions errorCode but does not parse gives
            // code -1.
            return if (checkForErrorCode(errorBodyMessage))
                exception.toPowerCoreError(getErrorCode(errorBodyMessage))
            else
                exception
        }

        @JvmStatic
        fun networkError(exception: IOException?): ApiException {
            return ApiException(exception?.message, null, null, Kind.NETWORK, exception)
        }

        @JvmStatic
        fun unexpectedError(exception: Throwable?): ApiException {
            return ApiException(exception?.message, null, null, Kind.UNEXPECTED, exception)
        }

        @JvmStatic
        fun fromThrowable(e: Throwable?): ApiException {
            return when (e) {
                is HttpException -> {
                    // raw response -> request -> url
                    val url = e.response().raw().request().url().toString()
                    httpError(url, e.response())
                }
                is IOException -> {
                    networkError(e)
                }
                else -> {
                    unexpectedError(e)
                }
            }
        }

        /**
         * The message, url and response are copied from the receiver. The cause defaults to null,
         * so httpError's result has none.
         */
        private fun ApiException.toPowerCoreError(errorCode: Int, e: Throwable? = null): PowerCoreError {
            val error = PowerCoreError(message, this.url, this.response, e)
            error.code = errorCode
            return error
        }

        private fun checkForErrorCode(errorBodyMessage: String?): Boolean {
            return errorBodyMessage != null && errorBodyMessage.contains("errorCode")
        }

        private fun getErrorCode(errorBodyMessage: String?): Int {
            return try {
                // The result is -1 when the body is not a JSON object, has no errorCode key, or
                // holds a value that is not an int. Gson throws RuntimeException subclasses in
                // these cases.
                JsonParser().parse(errorBodyMessage)?.asJsonObject?.get("errorCode")?.asInt ?: -1
            } catch (e: RuntimeException) {
                -1
            }
        }

        enum class Kind {
            NETWORK,
            HTTP,
            UNEXPECTED
        }
    }
}
