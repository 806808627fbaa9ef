/*
 * Click callback that writes a Boolean flag into a shared MutableState, with the value chosen by
 * the variant number fixed at construction. One class covers many call sites, each of which passes
 * its own variant.
 */
package app.ui.profile;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class SetFlagAction implements Function0 {
    /**
     * For example, variant 3 writes false, variant 12 writes true, and variant 20 or -1 writes
     * null.
     */
    public final int variant;
    public final MutableState visibleState;

    public SetFlagAction(MutableState mutableState, int variant) {
        this.variant = variant;
        this.visibleState = mutableState;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        // The raw state passed to the constructor is used as a Boolean state, so any reader must
        // handle the null that is written for variants 20 and above or below 0.
        MutableState<Boolean> state = this.visibleState;
        // Variants 0-9 clear the flag, 10-19 set it, anything else resets it to null.
        switch (variant) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                state.setValue(false);
                return Unit.INSTANCE;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                state.setValue(true);
                return Unit.INSTANCE;
            case 20:
                state.setValue(null);
                return Unit.INSTANCE;
            default:
                state.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
