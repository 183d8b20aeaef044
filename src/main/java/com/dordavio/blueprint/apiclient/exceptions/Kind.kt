/*
 * Category recorded by ApiException: network failure, HTTP status, or other.
 */
package com.dordavio.blueprint.apiclient.exceptions

enum class Kind { NETWORK, HTTP, UNEXPECTED }
