package app.ui.chat

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Close click of the selection bar: empties the selection list, which ends selection mode. The id
 * only tells the call sites apart.
 */
class ClickLambda(
    private val selection: SnapshotStateList<Any?>,
    private val id: Int,
) : () -> Unit {
    override fun invoke() {
        // Clearing the snapshot list makes everything that reads it recompose with an empty
        // selection.
        selection.clear()
    }
}
