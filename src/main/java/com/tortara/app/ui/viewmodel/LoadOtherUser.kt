package com.tortara.app.ui.viewmodel

import com.tortara.app.domain.model.User

/**
 * ChatViewModel 扩展函数，用于加载聊天对象用户信息
 */
suspend fun ChatViewModel.loadOtherUser(pid: String): Result<User> =
    userRepository.getUserById(pid)
        .onSuccess { _otherUser.value = it }
