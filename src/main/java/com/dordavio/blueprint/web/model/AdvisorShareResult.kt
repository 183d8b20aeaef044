/*
 * Turns a server response into a shareable PNG card. The constructor parses the string as JSON
 * when possible, takes a Base64 image and optional text and url, and writes the decoded image at
 * once to a timestamped file in app storage. share then exposes that file through a FileProvider
 * content URI and sends it with ACTION_SEND. Instances come only from Factory.create, so each
 * object has already tried to save before share can run.
 */
package com.dordavio.blueprint.web.model

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.util.Try
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class AdvisorShareResult private constructor(val data: String) {

    /**
     * The path carries the creation time in milliseconds, so two results made in the same
     * millisecond get the same file, and createFile replaces the earlier one.
     */
    private val file = File(String.format(AppState.context.filesDir.path + "/advisor-card-%d.png", System.currentTimeMillis()))
    /**
     * A failed parse becomes null instead of throwing.
     */
    private val json: JsonObject? = Try { Gson().fromJson(data, JsonObject::class.java) }.getOrElse(null)
    val image: String
    val text: String?
    val url: String?

    init {
        // Responses that are not JSON are treated as the raw Base64 image
        image = if (json != null) { json.get("image")?.asString ?: data } else data
        text = json?.get("text")?.asString
        url = json?.get("url")?.asString

        // Runs after image is assigned, because save decodes it.
        save()
    }

    private fun save() {
        if(createFile()) {
            try {
                FileOutputStream(file).use {
                    // Bad Base64 throws IllegalArgumentException, caught below; bytes that decode
                    // but are no bitmap give null, so nothing is written.
                    BitmapFactory.decodeByteArray(Base64.decode(image, Base64.DEFAULT), 0, Base64.decode(image, Base64.DEFAULT).size)
                        ?.compress(Bitmap.CompressFormat.PNG, 90, it)
                    it.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        } else {
            Log.e("AdvisorShare", "Unable to create file")
        }
    }

    private fun createFile(): Boolean {
        return if (file.exists()) {
            file.delete()
            file.createNewFile()
        } else {
            file.createNewFile()
        }
    }

    private fun getUri(context: Context): Uri? {
        // Null when save never created the file, and share then does nothing.
        return if (file.exists()) {
            FileProvider.getUriForFile(context,
                "com.dteenergy.insight.fileprovider", file)
        } else null
    }

    fun share(context: Context) {
        getUri(context)?.let { uri ->
            context.grantUriPermission(context.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/png"
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            text?.let { intent.putExtra(Intent.EXTRA_TEXT, text) }

            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context,
                    "No application found to support share." ,
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object Factory {
        fun create(response: String): AdvisorShareResult {
            return AdvisorShareResult(response)
        }
    }

}
