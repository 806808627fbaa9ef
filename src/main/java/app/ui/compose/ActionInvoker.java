/*
 * Wraps a no-argument callback so it can be passed wherever a Function0 is expected; invoke runs
 * the wrapped action once and returns Unit whatever the kind value is.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionInvoker implements Function0 {
    public final int kind;
    public final Function0 action;

    public ActionInvoker(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            this.action.invoke();
            return Unit.INSTANCE;
        }
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
