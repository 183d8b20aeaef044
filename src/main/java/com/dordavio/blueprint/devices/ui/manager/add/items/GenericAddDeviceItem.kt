/*
 * Holds a list item of type ADD_GENERIC with a numeric type, a title, optional sub-text and
 * sub-text colour, and an optional parent item.
 */
package com.dordavio.blueprint.devices.ui.manager.add.items

import com.dordavio.blueprint.devices.ui.manager.items.Item

class GenericAddDeviceItem : Item {
    val type   : Int
    val title  : String
    val subText: String?
    val subTextColor: Int?
    var parent : Item?  = null

    @JvmOverloads constructor(type: Int, title: String, subText: String? = null, subTextColor: Int? = null) : super(Type.ADD_GENERIC) {
        this.type   = type
        this.title  = title
        this.subText = subText
        this.subTextColor = subTextColor
    }

    constructor(type: Int) : this(type, "", null, null)

    /**
     * Delegates to the primary constructor with no sub-text, then sets parent, which the primary
     * constructor never assigns.
     */
    constructor(type: Int, title: String, parent: Item? = null) : this(type, title, null, null) {
        this.parent = parent
    }

    constructor(type: Int, title: String, subText: String? = null, subTextColor: Int? = null, parent: Item? = null) : this(type, title, subText, subTextColor) {
        this.parent = parent
    }

    companion object {

        /**
         * Codes passed as type when the chooser builds its generic Zigbee and Z-Wave inclusion
         * items.
         */
        const val GENERIC_ZWAVE     = 9
        const val GENERIC_ZIGBEE    = 10
    }
}
