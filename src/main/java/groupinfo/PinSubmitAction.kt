package groupinfo

import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.ui.viewmodel.GroupInfoViewModel

/** Admin action on a member row: kind 0 promotes the member to admin, any other kind removes them. */
class PinSubmitAction(
    private val viewModel: GroupInfoViewModel,
    private val member: GroupMemberEntity,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // The role is passed as the literal "ADMIN". Any kind other than 0 removes the member, so
        // a wrong kind removes the member instead of promoting them.
        if (kind == 0) viewModel.setRole(member.memberId, "ADMIN") else viewModel.removeMember(member.memberId)
    }
}
