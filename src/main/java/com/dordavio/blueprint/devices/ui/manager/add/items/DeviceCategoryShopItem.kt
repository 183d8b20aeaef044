/*
 * Marks a list item as the shop entry by giving it the SHOP type.
 */
package com.dordavio.blueprint.devices.ui.manager.add.items

import com.dordavio.blueprint.devices.ui.manager.items.Item

class DeviceCategoryShopItem : Item(Type.SHOP)
