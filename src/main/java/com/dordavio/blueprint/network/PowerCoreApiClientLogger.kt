/*
 * Sends each line from an okhttp HttpLoggingInterceptor to the app logger with the RETROFIT
 * filter, tag PowerCoreApiClient and DEBUG level.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.commons.logger.Logger
import okhttp3.logging.HttpLoggingInterceptor

object PowerCoreApiClientLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String?) {
        DordavioApp.logger.logFor(Logger.Filter.RETROFIT).setTag("PowerCoreApiClient")
                .setLogLevel(Log.DEBUG).log(message)
    }
}
