/*
 * Address field singleton whose pattern is the shared Patterns.CITY expression.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

import com.dordavio.blueprint.commons.utils.Patterns

object City : AddressField(Patterns.CITY)
