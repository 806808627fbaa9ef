/*
 * Zero-argument action that writes a fixed value into one MutableState, with $r8$classId choosing
 * the value among 30 cases. Most cases set a Boolean, so the same class serves many show and hide
 * flags. A few cases clear a state to null or to an empty string, and one case flips a Boolean.
 */
package app.ui.chats;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagSetter implements Function0<Unit> {
    public final int $r8$classId;
    /**
     * The state's value type depends on the case. It is Boolean for most cases, nullable for the
     * cases that write null, and a type that accepts an empty string for case 17.
     */
    public final MutableState $state$delegate;

    public FlagSetter(MutableState mutableState, int i) {
        this.$r8$classId = i;
        this.$state$delegate = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        // TRUE goes to cases 0, 4, 5, 9, 10, 12 and 20. FALSE goes to cases 1 to 3, 6 to 8, 11, 22
        // to 28 and any other value.
        switch (this.$r8$classId) {
            case 0:
                this.$state$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                this.$state$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 5:
                this.$state$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 6:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 7:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 8:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 9:
                this.$state$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 10:
                this.$state$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 11:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 12:
                this.$state$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 13:
                // Cases 13 to 16, 18 and 19 reset the state to null, and case 17 resets it to an
                // empty string.
                this.$state$delegate.setValue(null);
                return Unit.INSTANCE;
            case 14:
                this.$state$delegate.setValue(null);
                return Unit.INSTANCE;
            case 15:
                this.$state$delegate.setValue(null);
                return Unit.INSTANCE;
            case 16:
                this.$state$delegate.setValue(null);
                return Unit.INSTANCE;
            case 17:
                this.$state$delegate.setValue("");
                return Unit.INSTANCE;
            case 18:
                this.$state$delegate.setValue(null);
                return Unit.INSTANCE;
            case 19:
                this.$state$delegate.setValue(null);
                return Unit.INSTANCE;
            case 20:
                this.$state$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 21:
                // Reads the current value as a Boolean and stores its negation, so false becomes
                // true and true becomes false. This case needs a non-null Boolean already in the
                // state.
                this.$state$delegate.setValue(Boolean.valueOf(!((Boolean) this.$state$delegate.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 22:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 23:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 24:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 25:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 26:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 27:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 28:
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                // Any id above 28 lands here and sets FALSE.
                this.$state$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
