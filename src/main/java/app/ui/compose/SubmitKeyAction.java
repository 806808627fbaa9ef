/*
 * Submits keyed input held in a MutableState through a String callback, in one of three ways
 * picked by kind. Kind 1 forwards the state's string unchanged. Kind 0 joins a list of parts with
 * dashes, forwards the result and clears the list. Any other kind does the same only once the list
 * holds at least four parts.
 */
package app.ui.compose;

import kotlin.collections.CollectionsKt;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SubmitKeyAction implements Function0 {
    public final int kind;
    public final Function1 onSubmit;
    public final MutableState pinDigits;

    public SubmitKeyAction(Function1 valueCallback, MutableState mutableState, int kind) {
        this.kind = kind;
        this.onSubmit = valueCallback;
        this.pinDigits = mutableState;
    }

    @Override
    public final Object invoke() {
        String str;
        switch (this.kind){
            // The state must hold a String here, and it is left as it is after submitting.
            case 1:
                str = (String) this.pinDigits.getValue();
                this.onSubmit.invoke(str);
                return Unit.INSTANCE;
            case 0:
                MutableState mutableState = this.pinDigits;
                // The limit of -1 means no truncation, so the "..." marker is never appended; for
                // example ["ab","cd","ef"] gives "ab-cd-ef", and an empty list gives an empty
                // string, which is still submitted.
                str = CollectionsKt.joinToString((java.util.List) mutableState.getValue(), "-", "", "", -1, "...", null);
                this.onSubmit.invoke(str);
                // Clearing after the callback starts the next entry from an empty list.
                mutableState.setValue(CollectionsKt.emptyList());
                return Unit.INSTANCE;
            default:
                MutableState mutableState2 = this.pinDigits;
                // Only submit once at least four parts have been entered
                if (((java.util.List) mutableState2.getValue()).size() >= 4) {
                    // With four parts ["a","b","c","d"], the callback receives "a-b-c-d" before
                    // the list is reset.
                    String joinToString = CollectionsKt.joinToString((java.util.List) mutableState2.getValue(), "-", "", "", -1, "...", null);
                    this.onSubmit.invoke(joinToString);
                    mutableState2.setValue(CollectionsKt.emptyList());
                }
                return Unit.INSTANCE;
        }
    }
}
