/*
 * Declares the zip code field as a single address field checked against its pattern.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

import com.dordavio.blueprint.commons.utils.Patterns

object ZipCode : AddressField(Patterns.ZIPCODE)
