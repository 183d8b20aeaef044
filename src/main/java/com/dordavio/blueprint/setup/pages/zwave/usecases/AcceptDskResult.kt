/*
 * Result handed to AcceptDskUseCase callbacks: Status holds the accept flag, and Error holds a
 * DskNotAcceptedException.
 */
package com.dordavio.blueprint.setup.pages.zwave.usecases

import com.dordavio.blueprint.setup.device.DskNotAcceptedException

sealed class AcceptDskResult {
    data class Status(val status: Boolean) : AcceptDskResult()
    data class Error(val exception: DskNotAcceptedException) : AcceptDskResult()
}
