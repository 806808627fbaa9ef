/*
 * Turns a Boolean result from a view model call into a toast and a follow-up action; the
 * constructor's argument order fixes the mode, with Context first for mode 0.
 */
package app.ui.auth;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Handles a boolean result: mode 0 always shows a toast, mode 1 only on failure; success runs onSuccess.
public final class ToastResultCallback implements Function1<Boolean, Unit> {
    public final Context context;
    public final Function0 onSuccess;
    public final int mode;

    public ToastResultCallback(Context context, Function0 onSuccess) {
        this.mode      = 0;
        this.context   = context;
        this.onSuccess = onSuccess;
    }

    public ToastResultCallback(Function0 onSuccess, Context context) {
        this.mode      = 1;
        this.onSuccess = onSuccess;
        this.context   = context;
    }

    @Override
    public final Unit invoke(Boolean success) {
        switch (mode) {
            case 0: {
                boolean isSuccess = (Boolean) success;
                int msgId = isSuccess ? 2131755557 : 2131755558;
                Context ctx = this.context;
                // For example, true picks the first message, shows it and then calls onSuccess,
                // while false picks the second message and stops.
                android.widget.Toast.makeText(ctx, ctx.getString(msgId), 0).show();
                if (isSuccess) {
                    this.onSuccess.invoke();
                }
                return Unit.INSTANCE;
            }
            default: {
                boolean cleared = (Boolean) success;
                if (cleared) {
                    this.onSuccess.invoke();
                } else {
                    Context ctx = this.context;
                    // Uses the same failure message as mode 0, but a true result runs onSuccess
                    // without any toast.
                    android.widget.Toast.makeText(ctx, ctx.getString(2131755558), 0).show();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
