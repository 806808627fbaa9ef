/*
 * Reacts to a boolean result. On true it shows a short toast with the captured message and resets
 * the captured state to an empty string; on false it does nothing. Any value of kind gives the
 * same behaviour.
 */
package app.ui.users;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ToastOnChangeAction implements Function1<Boolean, Unit> {
    public final int kind;
    public final Context context;
    public final String message;
    public final MutableState state;

    /**
     * The int comes last in the argument list but is stored as kind.
     */
    public ToastOnChangeAction(Context context, String str, MutableState mutableState, int i) {
        this.kind = i;
        this.context = context;
        this.message = str;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Boolean p) {
        int n = this.kind;
        String s = this.message;
        MutableState mutableState = this.state;
        Context context = this.context;
        boolean success = (Boolean) p;
        switch (n) {
            case 0:
                if (success) {
                    // The duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, s, 0).show();
                    // The state is cleared only on success, so after a false result it keeps its
                    // current value.
                    mutableState.setValue("");
                } return Unit.INSTANCE;
            default:
                if (success) {
                    Toast.makeText(context, s, 0).show();
                    mutableState.setValue("");
                } return Unit.INSTANCE;
        }
    } }
