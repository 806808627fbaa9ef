/*
 * Pushes each emitted group into the view model's admin flag.
 */
package com.tortara.app.ui.viewmodel

import com.tortara.app.data.local.entity.GroupEntity
import kotlinx.coroutines.flow.FlowCollector

internal class GroupAdminCollector(private val viewModel: ChatViewModel) : FlowCollector<GroupEntity?> {
    override suspend fun emit(value: GroupEntity?) {
        // A null group or any other role gives false.
        viewModel._isGroupAdmin.value = value?.myRole == "ADMIN"
    }
}
