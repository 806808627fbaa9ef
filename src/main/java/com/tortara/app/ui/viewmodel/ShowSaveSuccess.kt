/*
 * Shows a short toast confirming a saved file, naming its relative path through a string resource.
 */
package com.tortara.app.ui.viewmodel

import android.content.Context
import android.widget.Toast
import com.tortara.app.R

internal fun ChatViewModel.showSaveSuccess(context: Context, relativePath: String) {
    Toast.makeText(context, context.getString(R.string.chat_file_saved, relativePath), Toast.LENGTH_SHORT).show()
}
