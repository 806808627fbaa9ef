package app.ui

import com.tortara.app.service.CallSoundManager
import com.tortara.app.ui.MainActivity
import com.tortara.app.data.repository.MessageRepositoryImpl
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel
import com.tortara.app.ui.viewmodel.KeyRestoreViewModel
import com.tortara.app.ui.viewmodel.SettingsViewModel
import com.tortara.app.ui.viewmodel.VerifyIdentityViewModel
import com.tortara.app.ui.viewmodel.VideoChatsViewModel
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import builders.DescriptorFactory
import decoding.BitmapDecodeTask
import decoding.CatchingSource
import decoding.DecodedImage
import decoding.DrawDefaults
import decoding.ExifInfo
import decoding.ExifMimeTypes
import decoding.ExifStreamWrapper
import decoding.ResourceMetadata
import descriptors.BuiltDescriptor
import descriptors.ContextualDescriptor
import descriptors.PolymorphicKinds
import errors.UnexpectedBranchException
import exif.ExifReader
import io.MessageClickHandler
import io.MessageStateHandler
import io.StreamAdapter
import io.StreamUtils
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlin.math.max
import kotlin.math.min
import lambdas.ComposeFunction0
import loading.LoaderCore
import metadata.SourceMetadata
import pixels.SizeUtils
import progress.PercentValue
import requests.DecodeOptions
import serialization.ElementSerializer
import serialization.SheetOptionsContent
import serializers.PolymorphicHolder
import sizing.TargetSize
import java.util.ArrayList

class ContextCallback(
    @JvmField val target: Any?,
    @JvmField val type: Int
) : ComposeFunction0 {

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val activity = target as MainActivity
                // Clears every dialog field so the next dialog opens with no target, payload or
                // input.
                activity.dialogTarget.value = null
                activity.dialogPayload.value = null
                val off = false
                activity.isDialogVisible.value = off
                activity.isDialogBusy.value = off
                activity.dialogInput.value = ""
                activity.isDialogConfirmed.value = off
                Unit
            }
            1 -> {
                val kind = PolymorphicKinds.openKind
                val descriptors = emptyArray<SerialDescriptor>()
                val holder = target as PolymorphicHolder
                val built = DescriptorFactory.build("kotlinx.serialization.Polymorphic", kind, descriptors, ContextAction(holder, 1))
                val contextClass = holder.contextClass
                ContextualDescriptor(built, contextClass)
            }
            2 -> ((target as ArrayList<*>)[0] as ElementSerializer).describe()
            3 -> {
                (target as ConferenceGateViewModel).decline()
                Unit
            }
            4 -> {
                val context = target as Context
                // finishAffinity is called only when the context is an Activity. Other contexts do
                // nothing.
                val activity = if (context is Activity) context else null
                activity?.finishAffinity()
                Unit
            }
            5 -> {
                val descriptor = target as BuiltDescriptor
                SheetOptionsContent.combine(descriptor, descriptor.parameterDescriptors)
            }
            6 -> {
                (target as KeyRestoreViewModel).dismiss()
                Unit
            }
            // Converts a percentage to a fraction, so 75 becomes 0.75f.
            7 -> (target as PercentValue).percent / 100.0f
            8 -> {
                (target as SettingsViewModel).requestNewIdentity()
                Unit
            }
            9 -> {
                (target as VerifyIdentityViewModel).markAsVerified()
                Unit
            }
            10 -> {
                (target as VideoChatsViewModel).refreshData()
                Unit
            }
            11 -> (target as LoaderCore).lazyCache.value
            12 -> {
                // Decodes the bitmap with sampling, scaling and EXIF orientation applied.
                val options = BitmapFactory.Options()
                val task = target as BitmapDecodeTask
                val source = task.source
                val buffer = source.buffer()
                val catchingSource = CatchingSource(buffer)
                val safeSource: MessageStateHandler = StreamUtils.buffer(catchingSource)
                options.inJustDecodeBounds = true
                val boundsSource = StreamUtils.buffer(MessageClickHandler(safeSource))
                BitmapFactory.decodeStream(StreamAdapter(boundsSource, 1), null, options)
                // Stream failures are recorded by catchingSource, not thrown through
                // BitmapFactory, so each pass checks it and rethrows.
                val boundsError = catchingSource.exception
                if (boundsError != null) {
                    throw boundsError
                }
                options.inJustDecodeBounds = false
                val paint: Paint = DrawDefaults.paint
                val outMimeType = options.outMimeType
                val mimeTypes: Set<*> = ExifMimeTypes.supported
                val exifMode = task.exifMode.ordinal
                val exifInfo = when (exifMode) {
                    0 -> ExifInfo.empty
                    // Mode 0 never reads EXIF. Mode 1 reads it only for MIME types in the
                    // supported set. Mode 2 always reads it.
                    1, 2 -> if (exifMode == 1 && (outMimeType == null || !ExifMimeTypes.supported.contains(outMimeType))) {
                        ExifInfo.empty
                    } else {
                        val debugEnabled = ExifReader.debugEnabled
                        val exifSource = StreamUtils.buffer(MessageClickHandler(safeSource))
                        val exifReader = ExifReader(ExifStreamWrapper(StreamAdapter(exifSource, 1)))
                        val orientation = exifReader.readInt(1, "Orientation")
                        // These follow the EXIF Orientation values. 2, 4, 5 and 7 include a
                        // mirror, and 4, 5 and 7 combine it with 180, 270 and 90 degrees.
                        val isFlipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                        val rotation = when (exifReader.readInt(1, "Orientation")) {
                            3, 4 -> 180
                            5, 8 -> 270
                            6, 7 -> 90
                            else -> 0
                        }
                        ExifInfo(isFlipped, rotation)
                    }
                    else -> throw UnexpectedBranchException()
                }
                val exifError = catchingSource.exception
                if (exifError != null) {
                    throw exifError
                }
                options.inMutable = false
                val decodeOptions: DecodeOptions = task.options
                val colorSpace: ColorSpace? = decodeOptions.colorSpace
                if (colorSpace != null) {
                    options.inPreferredColorSpace = colorSpace
                }
                options.inPremultiplied = decodeOptions.premultiplied
                val rotation = exifInfo.rotation
                var config = decodeOptions.config
                val isFlipped = exifInfo.isFlipped
                // The rotated copy is drawn through a software Canvas, so a hardware or unset
                // config is replaced by ARGB_8888.
                if ((isFlipped || rotation > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
                    config = Bitmap.Config.ARGB_8888
                }
                // RGB_565 has no alpha, so it is used only for JPEG sources.
                if (decodeOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                    config = Bitmap.Config.RGB_565
                }
                val outConfig = options.outConfig
                val halfFloat = Bitmap.Config.RGBA_F16
                options.inPreferredConfig = if (outConfig == halfFloat && config != Bitmap.Config.HARDWARE) halfFloat else config
                val metadata = source.metadata()
                val isResource = metadata is ResourceMetadata
                val context = decodeOptions.context
                val size = decodeOptions.size
                // Resources at original size let BitmapFactory scale from the resource density to
                // the display density. A 160 dpi resource on a 480 dpi screen is enlarged 3x.
                if (isResource && size == TargetSize.original) {
                    options.inSampleSize = 1
                    options.inScaled = true
                    options.inDensity = (metadata as ResourceMetadata).density
                    options.inTargetDensity = context.resources.displayMetrics.densityDpi
                } else {
                    val outWidth = options.outWidth
                    if (outWidth > 0) {
                        val outHeight = options.outHeight
                        if (outHeight > 0) {
                            // For 90 and 270 degrees the source is compared to the target with
                            // width and height swapped, matching the final orientation.
                            val srcWidth = if (rotation != 90 && rotation != 270) outWidth else outHeight
                            val srcHeight = if (rotation != 90 && rotation != 270) outHeight else outWidth
                            val original = TargetSize.original
                            val isOriginal = size == original
                            val scale = decodeOptions.scale
                            val dstWidth = if (isOriginal) srcWidth else SizeUtils.toPixels(size.width, scale)
                            val dstHeight = if (size == original) srcHeight else SizeUtils.toPixels(size.height, scale)
                            // Sample sizes are powers of two. With a 4000x3000 source and a
                            // 1000x1000 target the ratios 4 and 3 become 4 and 2. Ordinal 0 takes
                            // 2 and ordinal 1 takes 4. A target larger than the source gives 0,
                            // which is clamped to 1.
                            val widthRatio = Integer.highestOneBit(srcWidth / dstWidth)
                            val heightRatio = Integer.highestOneBit(srcHeight / dstHeight)
                            var sampleSize = when (scale.ordinal) {
                                0 -> min(widthRatio, heightRatio)
                                1 -> max(widthRatio, heightRatio)
                                else -> throw UnexpectedBranchException()
                            }
                            if (sampleSize < 1) {
                                sampleSize = 1
                            }
                            options.inSampleSize = sampleSize
                            val sample = sampleSize.toDouble()
                            // The remaining scale is applied after sampling. Sample 2 gives
                            // 2000x1500, with scales 0.5 and 0.667, and ordinal 0 keeps 0.667, so
                            // the result is 1333x1000.
                            val widthScale = dstWidth / (srcWidth / sample)
                            val heightScale = dstHeight / (srcHeight / sample)
                            var multiplier = when (scale.ordinal) {
                                0 -> max(widthScale, heightScale)
                                1 -> min(widthScale, heightScale)
                                else -> throw UnexpectedBranchException()
                            }
                            if (decodeOptions.noUpscale && multiplier > 1.0) {
                                multiplier = 1.0
                            }
                            val unscaled = multiplier == 1.0
                            options.inScaled = !unscaled
                            if (!unscaled) {
                                if (multiplier > 1.0) {
                                    // The density pair encodes the multiplier as a ratio, with
                                    // Int.MAX_VALUE on one side for precision. A multiplier of 0.5
                                    // gives a target density of about 1073741824 against
                                    // MAX_VALUE.
                                    options.inDensity = SourceMetadata.roundToInt(Int.MAX_VALUE / multiplier)
                                    options.inTargetDensity = Int.MAX_VALUE
                                } else {
                                    options.inDensity = Int.MAX_VALUE
                                    options.inTargetDensity = SourceMetadata.roundToInt(Int.MAX_VALUE * multiplier)
                                }
                            }
                        } else {
                            // Unknown bounds mean the image is decoded at full size without
                            // scaling.
                            options.inSampleSize = 1
                            options.inScaled = false
                        }
                    } else {
                        options.inSampleSize = 1
                        options.inScaled = false
                    }
                }
                var bitmap = safeSource.use {
                    BitmapFactory.decodeStream(StreamAdapter(it, 1), null, options)
                }
                val decodeError = catchingSource.exception
                if (decodeError != null) {
                    throw decodeError
                }
                if (bitmap == null) {
                    throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
                }
                // With the display density set on the bitmap, BitmapDrawable draws it at its pixel
                // size.
                bitmap.density = context.resources.displayMetrics.densityDpi
                if (isFlipped || rotation > 0) {
                    val matrix = Matrix()
                    val centerX = bitmap.width / 2.0f
                    val centerY = bitmap.height / 2.0f
                    if (isFlipped) {
                        // The flip is applied before the rotation. Both act about the centre.
                        matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                    }
                    if (rotation > 0) {
                        matrix.postRotate(rotation.toFloat(), centerX, centerY)
                    }
                    val bounds = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                    matrix.mapRect(bounds)
                    val left = bounds.left
                    // Rotating about the centre can push the bounds off the origin. For 400x200 at
                    // 90 degrees the bounds are x 100..300 and y -100..300, so the shift is (-100,
                    // 100).
                    if (left != 0.0f || bounds.top != 0.0f) {
                        matrix.postTranslate(-left, -bounds.top)
                    }
                    // At 90 and 270 degrees the output swaps width and height.
                    val rotated = if (rotation != 90 && rotation != 270) {
                        Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
                    } else {
                        Bitmap.createBitmap(bitmap.height, bitmap.width, bitmap.config ?: Bitmap.Config.ARGB_8888)
                    }
                    Canvas(rotated).drawBitmap(bitmap, matrix, DrawDefaults.paint)
                    // The source bitmap is not used after drawing and is recycled to release its
                    // pixels.
                    bitmap.recycle()
                    bitmap = rotated
                }
                val resources: Resources = context.resources
                val drawable = BitmapDrawable(resources, bitmap)
                // Marks the result as reduced or rescaled from the full image.
                val isSampled = options.inSampleSize > 1 || options.inScaled
                DecodedImage(drawable, isSampled)
            }
            13 -> MessageRepositoryImpl.computeLazyValue(target as MessageRepositoryImpl)
            else -> CallSoundManager.computeLazyValue(target as CallSoundManager)
        }
    }
}
