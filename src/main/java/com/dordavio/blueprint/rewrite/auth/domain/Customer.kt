/*
 * Maps an API customer to the domain Customer and returns an Outcome instead of throwing.
 * Construction runs inside try, so the caller gets any exception back as an error value on the
 * RemoteError side.
 */
package com.dordavio.blueprint.rewrite.auth.domain

import com.dordavio.blueprint.rewrite.auth.data.APICustomer
import com.dordavio.blueprint.rewrite.core.domain.Outcome
import com.dordavio.blueprint.rewrite.core.domain.ParsingError
import com.dordavio.blueprint.rewrite.core.domain.RemoteError

data class Customer(
        val customerId: Int
) {
    companion object {
        fun fromApiCustomer(apiCustomer: APICustomer): Outcome<RemoteError, Customer> {
            // This is typed with Exception first so the catch branch can hold the raw exception.
            // The when below then narrows it to RemoteError.
            val outcome: Outcome<Exception, Customer> = try {
                Outcome.Success(
                        Customer(
                                customerId = apiCustomer.customerId
                        )
                )
            } catch (e: Exception) {
                Outcome.Error(e)
            }
            // Any failure while building the customer is reported as a parsing error
            return when (outcome) {
                is Outcome.Success -> Outcome.Success(outcome.data)
                is Outcome.Error -> Outcome.Error(ParsingError(outcome.error))
            }
        }
    }
}
