package groupinfo

import com.tortara.app.ui.viewmodel.GroupInfoViewModel

/** Switch callback of the group-info admin rows: kind 0 sets roster visibility, any other kind sender identity. */
class PatternResetAction(private val viewModel: GroupInfoViewModel, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Only 0 is checked; 1 or any other value sets sender identity.
        if (kind == 0) viewModel.setRosterVisible(checked) else viewModel.setShowSenderIdentity(checked)
    }
}
