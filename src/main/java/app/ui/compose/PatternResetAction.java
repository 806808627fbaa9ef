/*
 * A no-argument callback that uses caseIndex to pick a pair of writes to two untyped MutableState
 * holders, then returns Unit. Indices 1, 2, 5 and 6, and every index no case matches, set the
 * first holder to false and the second to an empty string. Case 0 stores the string "menu" in the
 * first holder and clears the second to null. Case 3 clears the second only while the first is
 * false. Case 4 writes false and true.
 */
package app.ui.compose;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class PatternResetAction implements kotlin.jvm.functions.Function0 {
    public final int caseIndex;
    /**
     * Untyped holder: case 3 reads it as a Boolean and most cases write false into it, but case 0
     * stores a String in it.
     */
    public final MutableState flagState;
    public final MutableState textState;

    public PatternResetAction(MutableState mutableState, MutableState mutableState2, int caseIndex) {
        this.caseIndex = caseIndex;
        this.flagState = mutableState;
        this.textState = mutableState2;
    }

    @Override
    public final Object invoke() {

        switch (caseIndex) {
            case 0:
                MutableState mutableState = flagState;
                mutableState.setValue("menu");
                MutableState mutableState2 = textState;
                mutableState2.setValue((Object) null);
                return Unit.INSTANCE;
            case 1:
                MutableState mutableState3 = flagState;
                mutableState3.setValue(false);
                MutableState mutableState4 = textState;
                mutableState4.setValue("");
                return Unit.INSTANCE;
            case 2:
                MutableState mutableState5 = flagState;
                mutableState5.setValue(false);
                MutableState mutableState6 = textState;
                mutableState6.setValue("");
                return Unit.INSTANCE;
            case 3:
                MutableState mutableState7 = flagState;
                // Requires the holder to contain a non-null Boolean, otherwise the cast or the
                // unboxing throws; when the value is true, nothing is written.
                if (!((Boolean) mutableState7.getValue()).booleanValue()) {
                    MutableState mutableState8 = textState;
                    mutableState8.setValue((Object) null);
                }
                return Unit.INSTANCE;
            case 4:
                MutableState mutableState9 = flagState;
                mutableState9.setValue(false);
                MutableState mutableState10 = textState;
                // Unlike the other cases, the second holder receives a Boolean here, so the state
                // passed for this index must accept true.
                mutableState10.setValue(true);
                return Unit.INSTANCE;
            case 5:
                MutableState mutableState11 = flagState;
                mutableState11.setValue(false);
                MutableState mutableState12 = textState;
                mutableState12.setValue("");
                return Unit.INSTANCE;
            case 6:
                MutableState mutableState13 = flagState;
                mutableState13.setValue(false);
                MutableState mutableState14 = textState;
                mutableState14.setValue("");
                return Unit.INSTANCE;
            default:
                MutableState mutableState15 = flagState;
                mutableState15.setValue(false);
                MutableState mutableState16 = textState;
                mutableState16.setValue("");
                return Unit.INSTANCE;
        }
    }
}
