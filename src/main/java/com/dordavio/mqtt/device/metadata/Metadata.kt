/*
 * Holds a device's display metadata, read by Gson, where each field accepts its plain key or an
 * underscore-prefixed alternate. Category and type are kept as raw strings and turned into
 * Category and Type objects only when read, through their lookup functions. toOptionsBundle
 * flattens the set values into a map keyed either by bare attribute names or by those names under
 * the display prefix. The companion object converts between the two key forms.
 */
package com.dordavio.mqtt.device.metadata

import com.google.gson.annotations.SerializedName

class Metadata
{
  // -----------------------------------
  // ======================== Properties

  @SerializedName("auxModeEnabled", alternate = arrayOf("_auxModeEnabled"))
  var auxModeEnabled: Boolean = false

  @SerializedName("alias", alternate = arrayOf("_alias"))
  var aliases: Array<String>? = null
  @SerializedName("allowCtrl", alternate = arrayOf("_allowCtrl"))
  var allowControl: Boolean? = null
  @SerializedName("category", alternate = arrayOf("_category"))
  private var category: String? = null
  @SerializedName("icon", alternate = arrayOf("_icon"))
  var iconName: String? = null
  @SerializedName("loadType", alternate = arrayOf("_loadType"))
  var loadType: String? = null
  @SerializedName("name", alternate = arrayOf("_name"))
  var name: String? = null
  @SerializedName("type", alternate = arrayOf("_type"))
  private var type: String? = null
  @SerializedName("group", alternate = arrayOf("_group"))
  var group: String? = null
  // manufacturer and product are read-only and filled only by deserialization, and toOptionsBundle
  // never writes them.
  @SerializedName("manufacturer", alternate = arrayOf("_manufacturer"))
  val manufacturer: String? = null
  @SerializedName("product", alternate = arrayOf("_product"))
  val product: String? = null

  // -----------------------------------
  // ======================== Logic code

  fun isControlAllowed(): Boolean
  {
    // A missing allowCtrl value counts as not allowed.
    return allowControl ?: false
  }

  fun getCategory(): Category?
  {
    return Category.lookup(category)
  }

  fun setCategory(category: Category)
  {
    this.category = category.getName()
  }

  // The string is stored unchecked, and getCategory returns whatever Category.lookup yields for
  // it.
  fun setCategory(category: String)
  {
    this.category = category
  }

  fun setIcon(icon: String)
  {
    this.iconName = icon
  }

  fun getType(): Type?
  {
    return Type.lookup(type)
  }

  fun setType(type: Type)
  {
    this.type = type.getName()
  }

  fun setType(type: String)
  {
    this.type = type
  }

  // @JvmOverloads gives Java callers a no-argument form that uses the prefixed keys.
  @JvmOverloads
  fun toOptionsBundle(prefix: Boolean = true): HashMap<String, Any>
  {
    val options = hashMapOf<String, Any>()

    // Null fields are left out, but allowCtrl and auxModeEnabled are always written. For example,
    // with only name set and prefix true, the map holds display.name, display.allowCtrl=false and
    // display.auxModeEnabled=false.
    aliases?.run {
      // The alias array itself goes into the map, not a copy.
      options.put(if (prefix) getPathForAttribute(ALIAS) else ALIAS, this)
    }

    options.put(if (prefix) getPathForAttribute(ALLOW_CTRL) else ALLOW_CTRL, isControlAllowed())

    // If lookup returns null for a stored category string, no category entry is written, even
    // though a raw string is set.
    getCategory()?.run {
      // Inside run, getName() is the Category's display name, the one lookup matches.
      options.put(if (prefix) getPathForAttribute(CATEGORY) else CATEGORY, getName())
    }

    iconName?.run {
      options.put(if (prefix) getPathForAttribute(ICON) else ICON, this)
    }

    loadType?.run {
      options.put(if (prefix) getPathForAttribute(LOAD_TYPE) else LOAD_TYPE, this)
    }

    name?.run {
      options.put(if (prefix) getPathForAttribute(NAME) else NAME, this)
    }

    getType()?.run {
      // Here getName() is the Type's display name, the one lookup matches.
      options.put(if (prefix) getPathForAttribute(TYPE) else TYPE, getName())
    }

    group?.run {
      options.put(if (prefix) getPathForAttribute(GROUP) else GROUP, this)
    }

    options.put(if (prefix) getPathForAttribute(AUX_MODE) else AUX_MODE, auxModeEnabled)

    return options
  }

  companion object
  {
    const val AUX_MODE = "auxModeEnabled"
    const val ALIAS = "alias"
    const val ALLOW_CTRL = "allowCtrl"
    const val CATEGORY = "category"
    const val GROUP = "group"
    const val ICON = "icon"
    const val LOAD_TYPE = "loadType"
    const val NAME = "name"
    const val TYPE = "type"
    const val MANUFACTURER = "manufacturer"
    const val PRODUCT = "product"

    private const val DISPLAY_PREFIX = "display."

    // For example, getPathForAttribute("icon") gives "display.icon".
    @JvmStatic fun getPathForAttribute(attr: String): String
    {
      return DISPLAY_PREFIX + attr
    }

    @JvmStatic fun getAttributeForPath(path: String): String
    {
      // This strips by length alone without checking that the prefix is present. "display.icon"
      // gives "icon", but a path shorter than eight characters throws
      // StringIndexOutOfBoundsException.
      return path.substring(DISPLAY_PREFIX.length, path.length)
    }
  }
}
