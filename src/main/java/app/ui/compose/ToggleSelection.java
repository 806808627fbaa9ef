/*
 * Toggles one id in a selection list held in a MutableState: invoking it adds the id when it is
 * absent and removes it when it is present. The kind value does not change the outcome, as both
 * branches do the same thing.
 */
package app.ui.compose;

import kotlin.collections.CollectionsKt;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleSelection implements Function0 {
    public final int kind;
    public final int itemId;
    public final MutableState selectedIds;

    public ToggleSelection(int itemId, MutableState state, int kind) {
        this.kind = kind;
        this.itemId = itemId;
        this.selectedIds = state;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            MutableState mutableState = this.selectedIds;
            // The state gets a new list rather than an in-place edit. For example, with [3, 5] and
            // itemId 5 the result is [3], and itemId 7 gives [3, 5, 7]. The contains check keeps
            // this path from adding a duplicate, and minus removes only the first matching entry.
            mutableState.setValue(((java.util.List) mutableState.getValue()).contains(Integer.valueOf(this.itemId)) ? CollectionsKt.minus((java.util.List) mutableState.getValue(), Integer.valueOf(this.itemId)) : CollectionsKt.plus((java.util.List) mutableState.getValue(), Integer.valueOf(this.itemId)));
            return Unit.INSTANCE;
        }
        MutableState mutableState2 = this.selectedIds;
        mutableState2.setValue(((java.util.List) mutableState2.getValue()).contains(Integer.valueOf(this.itemId)) ? CollectionsKt.minus((java.util.List) mutableState2.getValue(), Integer.valueOf(this.itemId)) : CollectionsKt.plus((java.util.List) mutableState2.getValue(), Integer.valueOf(this.itemId)));
        return Unit.INSTANCE;
    }
}
