/*
 * Turns a three-argument callback into a no-argument action that passes an empty string first and
 * last, with a Boolean chosen by kind in the middle, and returns Unit. Unlike
 * BooleanActionCallback it carries no text.
 */
package app.ui.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class BooleanFlagAction implements Function0 {
    public final int kind;
    public final Function3 callback;

    public BooleanFlagAction(Function3 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // kind 0 passes false, every other kind passes true
        switch (kind) {
            case 0:
                {
                    Boolean value = Boolean.FALSE;
                    this.callback.invoke("", value, "");
                    return Unit.INSTANCE;
                }
            // Negative kinds also land here, so kind -1 calls callback("", true, "").
            default:
                {
                    Boolean value = Boolean.TRUE;
                    this.callback.invoke("", value, "");
                    return Unit.INSTANCE;
                }
        }
    }
}
