package com.tortara.app.domain.repository

/** Outcome of an edit, pin or delete-for-everyone: the message it applied to. */
data class MutationResult(val messageId: String)
