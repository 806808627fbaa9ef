package app.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Scales pictures down to [MAX_DIMENSION] on their longer side and re-encodes them as JPEG
 * (CompressUriImage / CompressBase64Image do the work).
 */
@Singleton
class ImageCompressor @Inject constructor(
    @ApplicationContext @JvmField val context: Context,
) {
    /** The picture at [uri] as a JPEG data URI. */
    @Suppress("UNCHECKED_CAST")
    suspend fun compressToBase64(uri: Uri): String {
        val file = withContext(Dispatchers.IO, CompressUriImage(this, uri, null) as suspend CoroutineScope.() -> File)
        // NO_WRAP keeps the base64 on one line, as a data URI needs.
        return try {
            "data:image/jpeg;base64," + Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        } finally {
            // Deleted in finally, so the temporary file goes even when reading or encoding throws.
            file.delete()
        }
    }

    /** A data URI re-encoded smaller, or null when it holds no picture. */
    @Suppress("UNCHECKED_CAST")
    suspend fun compressBase64Image(dataUri: String): String? =
        withContext(Dispatchers.IO, CompressBase64Image(dataUri, this, null) as suspend CoroutineScope.() -> String?)

    companion object {
        const val MAX_DIMENSION = 1280

        @JvmStatic
        fun scaleBitmap(compressor: ImageCompressor, bitmap: Bitmap): Bitmap {
            val longer = maxOf(bitmap.width, bitmap.height)
            // Pictures within the limit come back as the same bitmap, not a copy.
            if (longer <= MAX_DIMENSION) return bitmap
            val scale = MAX_DIMENSION.toFloat() / longer
            // Example: 4000×3000 gives scale 0.32 and 1280×960; toInt truncates any fraction.
            return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
    }
}
