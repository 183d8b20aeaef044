/*
 * Builds a CSV of usage data in the app's files directory as soon as an instance is constructed,
 * and records the outcome in result. share later offers that same file to other apps through a
 * content URI and a send intent, so construction must come before sharing.
 */
package com.dordavio.blueprint.tools.help

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.core.content.FileProvider

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.usage.SummationData
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.util.Try

import java.io.File
import java.io.FileWriter
import java.io.PrintWriter

class UsageAttachment private constructor(val data: SummationData?) {

    companion object {
        @JvmStatic
        fun create(data: SummationData?): UsageAttachment {
         return UsageAttachment(data)
        }
    }

    /**
     * The name is fixed, so each new instance overwrites the file left by the last one.
     */
    private val file: File = File(AppState.context.filesDir.path + "/usagedata.csv")

    var result: AttachmentResult

    init {
        result = when (data) {
            null -> {
                AttachmentResult.NoDataAvailableResult
            }
            else -> {
                if (createFile()) {
                    // A null from forCsv, or any throw inside it, including the empty-file check,
                    // becomes the CSV-failure result.
                    val csv = Try {
                        data.forCsv(file)?.also {
                            if (it.empty) throw Throwable("Resulting CSV is empty")
                        }
                    }.getOrElse(null)
                    when (csv) {
                        null -> AttachmentResult.CsvGenerationFailedResut
                        else -> AttachmentResult.CreationResult(csv)
                    }
                }
                else {
                    AttachmentResult.FileGenerationFailedResult
                }
            }
        }
    }

    private fun createFile(): Boolean {
        // Deleting first lets createNewFile return true; it returns false when the file already
        // exists.
        if (file.exists()) file.delete()
        return file.createNewFile()
    }

    private fun getUri(context: Context): Uri? {
        // With no file, share does nothing and shows no message.
        return when (file.exists()) {
            false -> null
            true -> FileProvider.getUriForFile(context, "com.dteenergy.insight.fileprovider", file)
        }
    }

    fun share(context: Context) {
        getUri(context)?.also { uri ->

            context.grantUriPermission(
                context.packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )

            Intent(Intent.ACTION_SEND).apply {
                type = "*/*"
                // Needed when the context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, "Here is your past 30 days of usage data")
            }.also { intent ->
                // If no installed app can handle the share, let the user know
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "No application found to support share.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}


// Extensions

fun SummationData.forCsv(file: File): File? {
    // A zero total returns null and leaves the file empty.
    if (total == 0.0) return null

    PrintWriter(FileWriter(file)).also { p ->
        p.println("date,usage")
        // Reads epochs at the same index, so epochs must be at least as long as usageValues.
        for (i in 0 until usageValues.size) {
            val epoch = epochs[i]
            // Stops at the first future epoch: for epochs past, past, future, past only two rows
            // are written.
            if (DateUtil.isFuture(epoch)) break
            val data = usageValues[i]
            p.println("${DateUtil.getHistoricalDataDateFormat(epoch)}, $data")
        }
        p.close()
    }

    return file
}


/**
 * True only for a zero-byte file.
 */
val File.empty: Boolean get() = length() == 0L
