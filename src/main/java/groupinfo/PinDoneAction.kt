package groupinfo

import com.tortara.app.ui.viewmodel.GroupInfoViewModel

/** Bottom buttons of group info: kind 0 leaves the group, any other kind closes it; onDone runs after either. */
class PinDoneAction(
    private val viewModel: GroupInfoViewModel,
    private val onDone: () -> Unit,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // onDone is handed to the view model, which decides when to call it.
        if (kind == 0) viewModel.leave(onDone) else viewModel.close(onDone)
    }
}
