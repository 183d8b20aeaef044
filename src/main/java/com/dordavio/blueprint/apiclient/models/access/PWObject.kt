/*
 * Base for cached JSON models: save() runs after Gson deserializes an object and passes it to
 * toCache, while load() reads the cached tree and copies its primitive values into this instance
 * through update(). toJson() and toString() serialize current state, and evict() removes the
 * cached copy.
 */
package com.dordavio.blueprint.apiclient.models.access

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import io.gsonfire.annotations.PostDeserialize

open class PWObject : Cache {
    @Transient
    open val filename = "PWObject"

    open fun isValid(): Boolean = false

    // Copies primitive values from the JSON entries whose keys match a declared field name, ignoring case
    @Throws(Exception::class)
    open fun update(json: JsonObject?): PWObject? {
        json ?: return null

        // Only the runtime class's own fields are scanned, not inherited ones; if several keys
        // match a field, the first in entry order wins. Non-primitive fields are skipped, and a
        // JSON value of the wrong shape makes the asX call throw.
        javaClass.declaredFields.forEach { field ->
            json.entrySet()
                    .firstOrNull { (key) ->
                        key
                                .uppercase() == field.name.uppercase()
                    }
                    ?.also { (_, value) ->
                        val genericType = field.genericType as Class<*>
                        // Backing fields are private, so access must be opened before setting.
                        field.isAccessible = true

                        when {
                            genericType == Boolean::class.javaPrimitiveType -> field.setBoolean(this, value.asBoolean)

                            genericType == Byte::class.javaPrimitiveType -> field.setByte(this, value.asByte)
                            genericType == Char::class.javaPrimitiveType -> field.setChar(this, value.asCharacter)
                            genericType == Double::class.javaPrimitiveType -> field.setDouble(this, value.asDouble)
                            genericType == Float::class.javaPrimitiveType -> field.setFloat(this, value.asFloat)
                            genericType == Int::class.javaPrimitiveType -> field.setInt(this, value.asInt)
                            genericType == Long::class.javaPrimitiveType -> field.setLong(this, value.asLong)
                            genericType == Short::class.javaPrimitiveType -> field.setShort(this, value.asShort)

                            else -> {
                            }
                        }
                    }
        }

        return this
    }

    /**
     * Run by gson-fire after Gson deserializes this object, when that Gson has post-deserialize
     * hooks enabled.
     */
    @PostDeserialize
    fun save() {
        toCache(this, true)
    }

    /**
     * Any failure, including a cached tree that is not an object, falls back to an empty
     * JsonObject, so update() changes nothing and returns this.
     */
    open fun load() = update(try {
        fromCache(this).asJsonObject
    } catch (e: Exception) {
        when (e) {
            is IllegalStateException,
            is JsonSyntaxException -> Log.e(filename, "Unable to load cache")
        }

        JsonObject()
    })

    open fun toJson(): JsonElement = Gson().toJsonTree(this)

    override fun toString() = toJson().toString()

    fun evict() = removeCache(this)
}
