/*
 * Error that carries the referral code the server rejected with HTTP 406.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.repository

class ReferralCodeInvalidException(val code: String?) : Throwable()
