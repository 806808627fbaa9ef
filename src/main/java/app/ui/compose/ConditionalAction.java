/*
 * Runs a captured callback conditionally. Kind 0 invokes it only when flag is false, and any other
 * kind invokes it only when flag is true; invoke returns Unit whether or not the callback ran.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
public final class ConditionalAction implements Function0 {
    public final int kind;
    public final boolean flag;
    public final Function0 action;

    public ConditionalAction(boolean flag, Function0 action, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                if (!flag) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            default:
                if (flag) {
                    action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
