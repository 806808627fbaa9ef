/*
 * Shows a long toast for a failed file save; a null exception message shows as empty.
 */
package com.tortara.app.ui.viewmodel

import android.content.Context
import android.widget.Toast
import com.tortara.app.R

internal fun ChatViewModel.showSaveError(context: Context, e: Exception) {
    Toast.makeText(context, context.getString(R.string.chat_file_save_failed, e.message ?: ""), Toast.LENGTH_LONG).show()
}
