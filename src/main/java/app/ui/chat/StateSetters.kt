package app.ui.chat

import androidx.compose.runtime.MutableState

// The setters of the chat screens' Boolean states (`var x by mutableStateOf(false)`) as the shared
// click actions call them: each writes the given value into the state.

fun setFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Same body as setFlag; the three setters differ only in name.
 */
fun setToggle(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun setOption(state: MutableState<Boolean>, value: Boolean) { state.value = value }
