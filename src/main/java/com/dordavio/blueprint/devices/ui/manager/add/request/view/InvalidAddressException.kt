/*
 * Reports an invalid address by listing each field that failed.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

class InvalidAddressException(val errors: List<AddressField>): Throwable()
