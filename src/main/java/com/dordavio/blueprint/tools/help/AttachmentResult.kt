/*
 * Sealed result with four cases: CreationResult carries a File, and three singleton objects mark
 * outcomes that carry no data.
 */
package com.dordavio.blueprint.tools.help

import java.io.File

sealed class AttachmentResult {
    class CreationResult(val file: File) : AttachmentResult()
    object FileGenerationFailedResult : AttachmentResult()
    object CsvGenerationFailedResut : AttachmentResult()
    object NoDataAvailableResult : AttachmentResult()
}
