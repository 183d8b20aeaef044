/*
 * Message-less Throwable that extends Throwable directly, so catching InclusionStatusException
 * does not catch it.
 */
package com.dordavio.blueprint.setup.device

class InclusionTimeoutException : Throwable()
