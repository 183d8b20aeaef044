/*
 * Gives each PWObject default logic to persist its JSON in the file named by its filename.
 * fromCache reads that file, runs it through decrypt and parses it leniently, falling back to an
 * empty JsonObject. toCache serializes, optionally through encrypt, and saves in the background.
 */
package com.dordavio.blueprint.apiclient.models.access

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler
import com.dordavio.blueprint.files.FileWriter
import java.io.StringReader

interface Cache {
    fun decrypt(contents: String): String {
        return contents
    }

    fun encrypt(target: PWObject): String {
        return target.toJson().toString()
    }

    fun onLoadFromCache() {
    }

    fun onSaveToCache() {
    }

    fun fromCache(target: PWObject): JsonElement {
        val filename = target.filename
        val data = FileWriter.getDataAsString(filename)

        if (data != null) {
            val decrypted = this.decrypt(data)
            val parser = JsonParser()
            val reader = JsonReader(StringReader(decrypted))
            // fixup for malformed JSON files
            reader.setLenient(true)
            onLoadFromCache()
            // A parse error yields an empty JsonObject instead of propagating an exception.
            val element: JsonElement? = try {
                parser.parse(reader)
            } catch (ex: Exception) {
                JsonObject()
            }
            if (element != null) {
                return element
            }
        }
        onLoadFromCache()
        return JsonObject()
    }

    fun toCache(target: PWObject, crypto: Boolean = false) {
        val json = if (crypto) {
            encrypt(target)
        } else {
            target.toJson().toString()
        }

        // The save runs on the background scheduler with empty handlers that drop errors, so
        // onSaveToCache can run before the file is written.
        FileWriter
                .saveData(target.filename, json)
                .subscribeOn(BackgroundScheduler.instance())
                .subscribe({ }, { })

        onSaveToCache()
    }

    fun removeCache(target: PWObject) {
        FileWriter.delete(target.filename)
    }
}
