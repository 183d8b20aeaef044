/*
 * Holds a device's display metadata, read from JSON by Gson, and turns it into a flat options map
 * keyed either by bare attribute names or by "display."-prefixed paths. The companion constants
 * serve both as JSON keys and as map keys, and the two path helpers convert between those forms.
 * Category and type are kept as raw strings and are resolved through their lookup methods whenever
 * they are read or exported.
 */
package com.dordavio.blueprint.mqttdevices.device.metadata

import com.google.gson.annotations.SerializedName

/**
 * Utility class for managing Metadata options
 */
class Metadata {

    companion object {

        const val NAME = "name"
        const val ALIAS = "alias"
        const val GROUP = "group"
        const val ICON = "icon"
        const val TYPE = "type"
        const val CATEGORY = "category"
        const val AUX_MODE = "auxModeEnabled"
        const val LOAD_TYPE = "loadType"
        const val ALLOW_CTRL = "allowCtrl"
        const val MANUFACTURER = "manufacturer"
        const val PRODUCT = "product"

        private const val DISPLAY_PREFIX = "display."

        /**
         * Generic utility for getting a prefixed path from a known string
         * @param attr A known Metadata attribute from above
         * @return The fully-qualified path, relative to the `display` object
         */
        @JvmStatic
        fun getPathForAttribute(attr: String): String {
            // For example, NAME gives "display.name".
            return DISPLAY_PREFIX + attr
        }

        /**
         * Generic utility for looking up a known Metadata attribute by path
         * @param path The fully-qualified path, relative to the `display` object
         * @return A known Metadata attribute necessary to resolve the referenced property
         */
        @JvmStatic
        fun getAttributeForPath(path: String): String {
            // Drops the first eight characters without checking them, so "display.icon" gives
            // "icon". A path shorter than the prefix makes substring throw.
            return path.substring(DISPLAY_PREFIX.length, path.length)
        }
    }

    /**
     * Gson reads either the bare key or the underscore-prefixed one, e.g. "alias" or "_alias", and
     * writes the bare key. The same holds for every field below.
     */
    @SerializedName(value=ALIAS, alternate=["_$ALIAS"])
    var aliases: Array<String>? = null

    @SerializedName(value=ALLOW_CTRL, alternate=["_$ALLOW_CTRL"])
    var allowControl: Boolean? = null

    @SerializedName(value=AUX_MODE, alternate=["_$AUX_MODE"])
    var auxModeEnabled = false

    /**
     * Stored as a string. The setters below accept either a Category, which is stored by its name,
     * or a raw string.
     */
    @SerializedName(value=CATEGORY, alternate=["_$CATEGORY"])
    private var category: String? = null

    fun getCategory(): Category? {
        return Category.lookup(category)
    }

    fun setCategory(category: Category) {
        this.category = category.getName()
    }

    fun setCategory(category: String) {
        this.category = category
    }

    @SerializedName(value=GROUP, alternate=["_$GROUP"])
    var group: String? = null

    @SerializedName(value=ICON, alternate=["_$ICON"])
    var iconName: String? = null

    fun setIcon(icon: String) {
        this.iconName = icon
    }

    @SerializedName(value=LOAD_TYPE, alternate=["_$LOAD_TYPE"])
    var loadType: String? = null

    @SerializedName(value=NAME, alternate=["_$NAME"])
    var name: String? = null

    /**
     * Nothing in this class assigns it. Gson fills it when reading JSON.
     */
    @SerializedName(value=MANUFACTURER, alternate=["_$MANUFACTURER"])
    var manufacturer: String? = null
        private set

    @SerializedName(value=PRODUCT, alternate=["_$PRODUCT"])
    var product: String? = null
        private set

    fun getType(): Type? {
        return Type.lookup(type)
    }

    @SerializedName(value=TYPE, alternate=["_$TYPE"])
    private var type: String? = null

    fun setType(type: Type) {
        this.type = type.getName()
    }

    fun setType(type: String) {
        this.type = type
    }

    /**
     * A missing allowCtrl value counts as not allowed.
     */
    fun isControlAllowed(): Boolean {
        return allowControl ?: false
    }

    @JvmOverloads
    fun toOptionsBundle(prefix: Boolean = true): HashMap<String, Any?> {
        val options = HashMap<String, Any?>()

        aliases?.let {
            options[if (prefix) getPathForAttribute(ALIAS) else ALIAS] = it
        }

        options[if (prefix) getPathForAttribute(ALLOW_CTRL) else ALLOW_CTRL] = isControlAllowed()

        // Writes the resolved category's name. If lookup returns null, the key is left out even
        // when a raw string is stored.
        getCategory()?.let {
            options[if (prefix) getPathForAttribute(CATEGORY) else CATEGORY] = it.getName()
        }

        iconName?.let {
            options[if (prefix) getPathForAttribute(ICON) else ICON] = it
        }

        loadType?.let {
            options[if (prefix) getPathForAttribute(LOAD_TYPE) else LOAD_TYPE] = it
        }

        name?.let {
            options[if (prefix) getPathForAttribute(NAME) else NAME] = it
        }

        getType()?.let {
            options[if (prefix) getPathForAttribute(TYPE) else TYPE] = it.getName()
        }

        group?.let {
            options[if (prefix) getPathForAttribute(GROUP) else GROUP] = it
        }

        options[if (prefix) getPathForAttribute(AUX_MODE) else AUX_MODE] = auxModeEnabled

        return options
    }

}
