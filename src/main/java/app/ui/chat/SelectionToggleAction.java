/*
 * Updates the list of selected message ids, with the constructor's argument order fixing the mode:
 * message first toggles the id, list first only adds it.
 */
package app.ui.chat;

import kotlin.Unit;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.tortara.app.domain.model.DecryptedMessage;

import kotlin.jvm.functions.Function0;

public final class SelectionToggleAction implements Function0 {
    public final DecryptedMessage message;
    public final SnapshotStateList selectedIds;
    public final int kind;

    public SelectionToggleAction(DecryptedMessage message, SnapshotStateList selectedIds) {

        this.kind=0;
        this.message=message;
        this.selectedIds=selectedIds;

    }

    public SelectionToggleAction(SnapshotStateList selectedIds, DecryptedMessage message) {
        this.kind=1;
        this.selectedIds=selectedIds;
        this.message=message;
    }

    @Override
    public Object invoke() {
        switch(kind){
            case 0: {
                // toggles the message id in the selection
                String id = message.getId();
                // remove reports whether the id was present, so one call both clears a selected id
                // and detects an unselected one, which is then added.
                if (!selectedIds.remove(id)) {
                    selectedIds.add(id);
                }
                return Unit.INSTANCE;
            }
            default: {
                String id = message.getId();
                // Adds only when absent, so repeating this never duplicates an id and never
                // deselects.
                if (!selectedIds.contains(id)) {
                    selectedIds.add(message.getId());
                }
                return Unit.INSTANCE;
            }

        }

    }
}
