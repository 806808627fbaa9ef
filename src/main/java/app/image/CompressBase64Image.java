/*
 * Runs as a Kotlin suspend lambda that turns an image data URI into a smaller JPEG data URI.
 * invoke builds a fresh copy through create and runs invokeSuspend on it. invokeSuspend takes the
 * text after "base64,", decodes it to a bitmap, scales it with the ImageCompressor and re-encodes
 * it as JPEG at quality 85. Blank input, a missing payload, undecodable bytes or any exception
 * during processing yield null. Bitmaps and the stream are released in a finally block on every
 * path.
 */
package app.image;

import kotlin.ResultKt;
import kotlin.Unit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import java.io.ByteArrayOutputStream;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

public final class CompressBase64Image extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The Base64 data URI string containing the image to process.
     */
    public final String dataUri;

    /**
     * The reference to the enclosing [ImageCompressor]
     * instance used for scaling the decoded bitmap.
     */
    public final ImageCompressor scaler;

    public CompressBase64Image(String dataUri, ImageCompressor scaler, Continuation completion) {
        // Arity 2 matches Function2: a coroutine scope and a continuation.
        super(2, completion);
        this.dataUri = dataUri;
        this.scaler = scaler;
    }

    @Override
    public Continuation create(Object completion, Continuation continuation) {
        return new CompressBase64Image(this.dataUri, this.scaler, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((CompressBase64Image) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        try {
            ResultKt.throwOnFailure($result);
            if (StringsKt.isBlank(dataUri)) {
                return null;
            }

            Bitmap originalBitmap = null;
            Bitmap scaled = null;
            ByteArrayOutputStream baos = null;
            String resultUri = null;
            try {
                // Takes the text after the first "base64," marker, or the empty string when the
                // marker is absent, which the blank check below turns into null.
                String encoded = StringsKt.substringAfter(dataUri, "base64,", "");
                if (StringsKt.isBlank(encoded)) {
                    return null;
                }

                // Flag 0 is Base64.DEFAULT; malformed Base64 throws IllegalArgumentException,
                // which the catch below turns into a null result.
                byte[] decoded = Base64.decode(encoded, 0);
                originalBitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                if (originalBitmap == null) {
                    return null;
                }

                scaled = ImageCompressor.scaleBitmap(this.scaler, originalBitmap);
                baos = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                // Flag 2 is Base64.NO_WRAP, so the encoded payload stays on one line inside the
                // URI.
                resultUri = "data:image/jpeg;base64,"
                        + Base64.encodeToString(baos.toByteArray(), 2);
            } catch (Exception e) {
                // A failed decode or compression yields no result.
            } finally {
                if (baos != null) {
                    baos.close();
                }

                // The identity check avoids recycling one bitmap twice when scaling returned the
                // original object.
                if (scaled != null && scaled != originalBitmap) {
                    scaled.recycle();
                }

                if (originalBitmap != null) {
                    originalBitmap.recycle();
                }
            }

            return resultUri;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Throws the given throwable without declaring it, as Kotlin code does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
