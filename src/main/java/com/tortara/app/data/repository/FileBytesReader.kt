/*
 * Reads the entire file into a new byte array on every invocation.
 */
package com.tortara.app.data.repository

import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class FileBytesReader(private val file: File) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray = file.readBytes()
}
