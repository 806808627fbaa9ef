/*
 * Runs as a Kotlin suspend lambda that reads an image from a content URI, scales it through the
 * ImageCompressor, and writes it as a JPEG at quality 85 to a new file in the app cache directory,
 * returning that File. invoke copies the lambda through create before running invokeSuspend.
 * Unlike the data-URI variant, failures are not swallowed. A null stream or an undecodable image
 * raises IllegalArgumentException, and any error closes the streams, recycles the bitmaps and is
 * rethrown.
 */
package app.image;

import kotlin.ResultKt;
import kotlin.Unit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.io.CloseableKt;

public final class CompressUriImage extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The reference to the enclosing [ImageCompressor]
     * instance used to access context and scaling logic.
     */
    public final ImageCompressor context;

    /**
     * The URI of the image to be compressed.
     */
    public final Uri uri;

    public CompressUriImage(ImageCompressor context, Uri uri, Continuation completion) {
        // Arity 2 matches the scope and continuation parameters of Function2.
        super(2, completion);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Continuation create(Object completion, Continuation continuation) {
        return new CompressUriImage(this.context, this.uri, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((CompressUriImage) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        try {
            Uri imageUri = this.uri;
            ImageCompressor ctx = this.context;
            ResultKt.throwOnFailure($result);
            Bitmap originalBitmap = null;
            Bitmap outboundBitmap = null;
            ByteArrayOutputStream baos = null;
            FileOutputStream fileOutputStream = null;
            File compressedFile;

            try {
                // openInputStream can return null; the bitmap then stays null and the check below
                // throws.
                InputStream inputStream = ctx.context.getContentResolver()
                        .openInputStream(imageUri);
                if (inputStream != null) {
                    try {
                        originalBitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (Throwable e) {
                        // closeFinally closes the stream and, if closing also fails, adds that
                        // failure as suppressed to e before e is rethrown.
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(inputStream, e);
                        }
                    }

                    CloseableKt.closeFinally(inputStream, null);
                }

                if (originalBitmap == null) {
                    throw new IllegalArgumentException(
                            "Failed to decode image from URI: " + imageUri
                    );
                }

                outboundBitmap = ImageCompressor.scaleBitmap(ctx, originalBitmap);
                baos = new ByteArrayOutputStream();
                // Compression goes to memory first; only after it succeeds is the cache file
                // created and written.
                outboundBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                File cacheDir = ctx.context.getCacheDir();
                compressedFile = new File(
                        cacheDir,
                        "compressed_" + System.currentTimeMillis() + ".jpg"
                );
                fileOutputStream = new FileOutputStream(compressedFile);
                fileOutputStream.write(baos.toByteArray());
            } catch (Throwable e) {
                // Releases only what was created before the failure, as a null variable means that
                // step was not reached, then rethrows the original error.
                if (baos != null) {
                    baos.close();
                }

                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

                if (outboundBitmap != null && outboundBitmap != originalBitmap) {
                    outboundBitmap.recycle();
                }

                if (originalBitmap != null) {
                    originalBitmap.recycle();
                }

                throw e;
            }

            // On success all four objects are non-null, so they are released without null checks;
            // the written file stays on disk for the caller.
            baos.close();
            fileOutputStream.close();
            if (outboundBitmap != originalBitmap) {
                outboundBitmap.recycle();
            }

            originalBitmap.recycle();
            return compressedFile;
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions such as IOException leave invokeSuspend without
            // being declared or wrapped.
            throw rethrow(undeclared);
        }
    }

    // Throws the given throwable without declaring it, as Kotlin code does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
