/*
 * Empties the captured selection list when invoked; every variant does the same clear, so the
 * variant value does not change the result.
 */
package app.ui.chat;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ClearListAction implements Function0 {
    public final int variant;
    public final SnapshotStateList $selectedMessages;

    public ClearListAction(SnapshotStateList selectedMessages, int variant) {
        this.variant = variant;
        this.$selectedMessages = selectedMessages;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                // Clearing a SnapshotStateList is a snapshot state write, so composables that read
                // the selection recompose with an empty list.
                this.$selectedMessages.clear();
                return Unit.INSTANCE;
            default:
                this.$selectedMessages.clear();
                return Unit.INSTANCE;
        }
    }
}
