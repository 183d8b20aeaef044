/*
 * Wraps a File as the data-binding item for one list row.
 */
package com.dordavio.blueprint.tools.cache

import java.io.File

data class FileItem(val file: File)
