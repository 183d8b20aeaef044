/*
 * Contract for objects that can drop their state on request.
 */
package com.dordavio.blueprint.apiclient.internal.helpers

interface Resettable {
    fun reset()
}
