/*
 * A no-argument callback over three untyped MutableState holders, with caseIndex choosing the
 * branch. Case 0 puts the string "pattern" in the first holder and nulls the other two. Any other
 * index, while the first holder is false, nulls the second and increments the number in the third.
 */
package app.ui.compose;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class PatternStateAction implements kotlin.jvm.functions.Function0 {
    public final int caseIndex;
    public final MutableState flagState;
    public final MutableState textState;
    public final MutableState countState;

    public PatternStateAction(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int caseIndex) {
        this.caseIndex = caseIndex;
        this.flagState = mutableState;
        this.textState = mutableState2;
        this.countState = mutableState3;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;

        switch (caseIndex) {
            case 0:
                MutableState mutableState = flagState;
                mutableState.setValue("pattern");
                MutableState mutableState2 = textState;
                mutableState2.setValue((Object) null);
                MutableState mutableState3 = countState;
                mutableState3.setValue((Object) null);
                return unit;
            default:
                MutableState mutableState4 = flagState;
                if (!((Boolean) mutableState4.getValue()).booleanValue()) {
                    MutableState mutableState5 = textState;
                    mutableState5.setValue((Object) null);
                    MutableState mutableState6 = countState;
                    // Reads the current Number and stores its int value plus one, e.g. 3 becomes
                    // 4; the third holder must hold a non-null Number or this throws.
                    mutableState6.setValue(((Number) mutableState6.getValue()).intValue() + 1);
                }
                return unit;
        }
    }
}
