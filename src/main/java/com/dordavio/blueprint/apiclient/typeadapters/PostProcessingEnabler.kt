package com.dordavio.blueprint.apiclient.typeadapters

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.gsonfire.annotations.PostDeserialize
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * Runs the methods marked with gson-fire's @PostDeserialize, and gsonPostProcess() (no arguments),
 * on every object that Gson has just read, such as PWObject.save().
 */
class PostProcessingEnabler : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val hooks = hooksOf(type.rawType)
        if (hooks.isEmpty()) return null
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

            override fun read(reader: JsonReader): T {
                val value = delegate.read(reader)
                if (value != null) hooks.forEach { it.invoke(value) }
                return value
            }
        }
    }

    private fun hooksOf(type: Class<*>): List<Method> {
        val hooks = ArrayList<Method>()
        var c: Class<*>? = type
        while (c != null && c != Any::class.java) {
            c.declaredMethods
                    .filter { (it.isAnnotationPresent(PostDeserialize::class.java) || it.name == "gsonPostProcess") && it.parameterTypes.isEmpty() }
                    .filter { m -> Modifier.isPrivate(m.modifiers) || Modifier.isStatic(m.modifiers) || hooks.none { h -> h.name == m.name && !Modifier.isPrivate(h.modifiers) && !Modifier.isStatic(h.modifiers) } }
                    .forEach { it.isAccessible = true; hooks.add(it) }
            c = c.superclass
        }
        return hooks
    }
}
