/*
 * Suspends while collecting the view model's groupFull flow, showing my_jid as a long toast for
 * each value it emits.
 */
package groupinfo

import android.content.Context
import com.tortara.app.ui.viewmodel.GroupInfoViewModel

internal suspend fun GroupFullObserver(vm: GroupInfoViewModel, context: Context, my_jid: String) {
    vm.groupFull.collect(
        MultiModeCollector(
            0,
            context,
            my_jid
        )
    )
}
