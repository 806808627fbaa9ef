/*
 * Turns an asynchronous result into dialog state changes and toasts. In mode 0 the Uri comes from
 * a file picker and the whole file is read as UTF-8 text; in mode 1 the Boolean comes from a
 * report call. The two MutableStates belong to the calling dialog.
 */
package app.ui.auth;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

// Mode 0 reads a picked file into the text state; mode 1 reports the result of a message report.
public final class FileImportCallback implements Function1 {
    public final MutableState loadingState;
    public final Context context;
    public final MutableState textState;
    public final int mode;

    public FileImportCallback(Context context, MutableState textState, MutableState loadingState, int mode) {
        this.mode     = mode;
        this.context  = context;
        this.textState    = textState;
        this.loadingState = loadingState;
    }

    @Override
    public final Object invoke(Object input) {
        switch (mode) {
            case 0: {
                Context context = this.context;
                Uri uri = (Uri) input;
                // A null Uri leaves both states untouched and shows no toast.
                if (uri != null) {
                    Object result;
                    try {
                        InputStream stream = context.getContentResolver().openInputStream(uri);
                        if (stream != null) {
                            try {
                                result = new String(ByteStreamsKt.readBytes(stream), StandardCharsets.UTF_8);
                            } catch (Throwable t) {
                                // Rethrows after closing the stream with the original error
                                // attached; the outer catch turns it into a failure result.
                                try { throw t; }
                                finally { CloseableKt.closeFinally(stream, t); }
                            }
                            CloseableKt.closeFinally(stream, null);
                        } else {
                            // A resolver that yields no stream is treated like a read error: the
                            // text stays null and the failure toast is shown.
                            result = null;
                        }
                    } catch (Throwable t) {
                        result = ResultKt.createFailure(t);
                    }
                    // Both a caught Throwable and a null stream end here as null text.
                    String text = result instanceof Result.Failure ? null : (String) result;
                    if (text != null) {
                        this.textState.setValue(text);
                        // Set to true together with the text once the content is in hand.
                        this.loadingState.setValue(Boolean.TRUE);
                    } else {
                        Toast.makeText(context, context.getString(2131755558), 0).show();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                boolean success = (Boolean) input;
                // Resets the state the report handler set to true, so its confirm button enables
                // again, and sets the other state to null.
                this.textState.setValue(Boolean.FALSE);
                this.loadingState.setValue(null);
                int msgId = success ? 2131755553 : 2131755544;
                Context context = this.context;
                android.widget.Toast.makeText(context, context.getString(msgId), 0).show();
                return Unit.INSTANCE;
            }
        }
    }
}
