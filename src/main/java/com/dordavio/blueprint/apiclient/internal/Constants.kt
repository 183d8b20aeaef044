package com.dordavio.blueprint.apiclient.internal

/**
 * Base URLs per environment; ApiVersionInterceptor keeps only scheme, host and port.
 */
internal const val DEV_ENV = "https://apidev.vendor.example"
internal const val STAGING_ENV = "https://apistaging.vendor.example"
internal const val PROD_ENV = "https://coreapi.vendor.example"
internal const val PROD_DEBUGGING_ENV = "https://coreapi-debugging.vendor.example"
internal const val PROD_PENTEST_ENV = "https://coreapi-pentest.vendor.example"
