package com.dordavio.network.models.access

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.dordavio.c.FileCache
import com.dordavio.i.b.IoSchedulers
import java.io.StringReader

interface Cache {
    // Load object from cache; if nothing can be read, returns an empty JSON element
    fun fromCache(target: PWObject): JsonElement {
        val contents = FileCache.read(target.filename)

        contents?.let {
            val decrypted = decrypt(it)
            val jsonReader = JsonReader(StringReader(decrypted))
            // Lenient mode accepts slightly malformed JSON, such as unquoted names.
            jsonReader.isLenient = true

            // Fires before parsing, so it runs even when the parse fails.
            onLoadFromCache()

            val parsed = try {
                JsonParser().parse(jsonReader)
            } catch (ignore: Exception) {
                // Unparseable contents come back as JsonNull instead of throwing.
                JsonNull.INSTANCE
            }

            parsed?.let {
                return it
            }
        }

        // Reached when no file was read, so the hook also fires on a cache miss.
        onLoadFromCache()

        return JsonNull.INSTANCE
    }

    // Notify when object is loaded from cache
    fun onLoadFromCache() {}

    // Save object to cache
    fun toCache(target: PWObject, encrypted: Boolean = false) {
        val contents = if (encrypted) encrypt(target) else target.toJson().toString()

        FileCache.write(target.filename, contents)
            .subscribeOn(IoSchedulers.io())
            .subscribe({ }, { })

        // Runs as soon as the write is scheduled on the io scheduler, possibly before the file is
        // written.
        onSaveToCache()
    }

    // Plain JSON by default; implementers may override to encrypt
    fun encrypt(target: PWObject) : String {
        return target.toJson().toString()
    }

    fun decrypt(contents: String)  : String {
        return contents
    }

    // Notify when object is saved to cache
    fun onSaveToCache() {}

    // Remove object from cache
    fun removeCache(target: PWObject) {
        FileCache.delete(target.filename)
    }
}
