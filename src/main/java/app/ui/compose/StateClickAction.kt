/*
 * Runs one preset change to a captured MutableState, chosen by actionId, when called with no
 * arguments, so it can be passed as a click callback. Most ids set a fixed value, flip a Boolean
 * or trim a String. Ids 16, 19, 21, 27, 28 and any id outside 0 to 28 hand the state to setFlag,
 * setToggle or setOption.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import app.ui.chat.setFlag
import app.ui.chat.setOption
import app.ui.chat.setToggle
import validation.KeyValidator

/** Ação sem parâmetros que altera o `MutableState` capturado conforme o
 *  `actionId`. Todos os casos devolvem `Unit`, exceto o 8, que devolve a
 *  análise do texto do estado (ou `null` se estiver vazio). */
class StateClickAction<T>(
    private val state: MutableState<T>,
    private val actionId: Int
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // The casts to T are unchecked, but reads such as state.value as Boolean are checked, so a
        // flip id used on non-Boolean state throws ClassCastException.
        when (actionId) {
            0 -> state.value = emptyList<Nothing>() as T
            1 -> state.value = "menu" as T
            2 -> state.value = (!(state.value as Boolean)) as T
            3 -> state.value = emptyList<Nothing>() as T
            // Id 4 works as a backspace: "abc" becomes "ab", and an empty string stays as it is.
            4 -> if ((state.value as String).length > 0) {
                // Remove o último caractere.
                state.value = (state.value as String).dropLast(1) as T
            }
            5 -> state.value = false as T
            6 -> state.value = (!(state.value as Boolean)) as T
            7 -> state.value = "Authentication cancelled" as T
            // Id 8 never writes the state. It returns KeyValidator.analyze of the text, or null
            // for an empty string.
            8 -> return if ((state.value as String).length != 0) KeyValidator.analyze(state.value as String) else null
            9 -> state.value = false as T
            10 -> state.value = (!(state.value as Boolean)) as T
            11 -> state.value = true as T
            12 -> state.value = true as T
            13 -> state.value = false as T
            14 -> state.value = false as T
            15 -> state.value = null as T
            16 -> setFlag(state as MutableState<Boolean>, false)
            17 -> state.value = false as T
            18 -> state.value = null as T
            19 -> setToggle(state as MutableState<Boolean>, false)
            20 -> state.value = null as T
            21 -> setToggle(state as MutableState<Boolean>, true)
            22 -> state.value = true as T
            23 -> state.value = false as T
            24 -> state.value = (!(state.value as Boolean)) as T
            25 -> state.value = false as T
            26 -> state.value = null as T
            27 -> setToggle(state as MutableState<Boolean>, false)
            28 -> setOption(state as MutableState<Boolean>, true)
            else -> setOption(state as MutableState<Boolean>, false)
        }
        // Every id except 8 ends here and returns Unit.
        return Unit
    }
}
