/*
 * Result handed to GrantS2UseCase callbacks: Status holds the grant flag, and Error holds a
 * DSKNotGrantedException.
 */
package com.dordavio.blueprint.setup.pages.zwave.usecases

import com.dordavio.blueprint.setup.device.DSKNotGrantedException

sealed class GrantResult {
    data class Status(val status: Boolean) : GrantResult()
    data class Error(val exception: DSKNotGrantedException) : GrantResult()
}
