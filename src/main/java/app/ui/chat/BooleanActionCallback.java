/*
 * Wraps a three-argument callback as a no-argument action: invoke calls callback with an empty
 * string, a Boolean chosen by kind and the stored text, then returns Unit.
 */
package app.ui.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class BooleanActionCallback implements Function0 {
    public final int kind;
    public final Function3 callback;
    public final String text;

    public BooleanActionCallback(Function3 callback, String text, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // kind 0 passes false, every other kind passes true
        switch (kind) {
            case 0:
                {
                    Boolean value = Boolean.FALSE;
                    // With kind 0 the call is callback("", false, text).
                    this.callback.invoke("", value, text);
                    return Unit.INSTANCE;
                }
            // Any kind other than 0, negative ones included, lands here, so kind 3 or -1 calls
            // callback("", true, text).
            default:
                {
                    Boolean value = Boolean.TRUE;
                    this.callback.invoke("", value, text);
                    return Unit.INSTANCE;
                }
        }
    }
}
