package com.dordavio.network.models.access

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import io.gsonfire.annotations.PostDeserialize

/**
 * Data model backed by [Cache]
 * @see Cache
 */
open class PWObject: Cache {

    /**
     * Cache file name, also used as the log tag
     */
    @Transient
    open val filename: String = "PWObject"

    /**
     * Update variables of the current object.
     * Declared fields are matched to the JSON keys ignoring case.
     *
     * @param json Target [JsonObject]
     * @return this object, or null when [json] is null
     * @see JsonObject
     */
    @Throws(Exception::class)
	open fun update(json: JsonObject?): PWObject? {
        // A null object returns null and leaves every field unchanged.
        if (json == null) return null
        // Only fields declared on the runtime class itself are scanned; superclass fields are not.
        val fields = this::class.java.declaredFields
        val keys = json.entrySet()
        for(f in fields) {
            // Keys match field names ignoring case; if keys differ only in case, the first one
            // found wins.
            val j = keys.find { kv -> kv.key.toUpperCase() == f.name.toUpperCase() }
            if (j != null) {
                val type = f.genericType as Class<*>
                f.isAccessible = true
                when {
                    type == Boolean::class.javaPrimitiveType -> f.setBoolean(this, j.value.asBoolean)
                    type == Byte::class.javaPrimitiveType -> f.setByte(this, j.value.asByte)
                    type == Char::class.javaPrimitiveType -> f.setChar(this, j.value.asCharacter)
                    type == Double::class.javaPrimitiveType -> f.setDouble(this, j.value.asDouble)
                    type == Float::class.javaPrimitiveType -> f.setFloat(this, j.value.asFloat)
                    type == Int::class.javaPrimitiveType -> f.setInt(this, j.value.asInt)
                    type == Long::class.javaPrimitiveType -> f.setLong(this, j.value.asLong)
                    type == Short::class.javaPrimitiveType -> f.setShort(this, j.value.asShort)
                }
            }
        }
        // Fields without a matching key keep their current values, and keys with no field are
        // ignored.
        return this
    }
	
	/**
	 * Writes this object to the cache after deserialization
	 * 
	 * @see PostDeserialize
	 */
    @PostDeserialize
    fun save() {
        // Passes overwrite = true, so every deserialization replaces the cached copy.
        this.toCache(this, true)
    }
	
	/**
	 * Load data from cache
	 * @return PWObject
	 */
    open fun load(): PWObject? {
        var json: JsonObject
        try {
            // asJsonObject throws IllegalStateException when the cached element is not a JSON
            // object.
            json = this.fromCache(this).asJsonObject
        } catch(e: Exception) {
            // Every exception falls back to an empty object, but only these two types are logged.
            if (e is IllegalStateException || e is JsonSyntaxException) {
                Log.e(filename, "Unable to load cache")
            }
            // With an empty object, update changes no field, so load returns this object as it
            // was.
            json = JsonObject()
        }
        return this.update(json)
    }

    open fun isValid():Boolean = false
    override fun onSaveToCache() = super<Cache>.onSaveToCache()
    override fun onLoadFromCache() = super<Cache>.onLoadFromCache()

    override fun encrypt(target: PWObject): String = super<Cache>.encrypt(target)
    override fun decrypt(contents: String): String = super<Cache>.decrypt(contents)
    override fun toCache(target: PWObject, overwrite: Boolean) = super<Cache>.toCache(target, overwrite)
    override fun fromCache(target: PWObject): JsonElement = super<Cache>.fromCache(target)
	
	/**
     * Convert current object to [JsonElement]
     * @see JsonElement
     */
    open fun toJson():JsonElement
        = Gson().toJsonTree(this)

    override fun toString():String
        = this.toJson().toString()
		
	/**
	 * Remove the cache file
	 * @see Cache.removeCache
	 */
    fun evict():Unit
        = this.removeCache(this)
}
