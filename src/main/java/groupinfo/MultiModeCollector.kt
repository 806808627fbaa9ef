package groupinfo

import android.content.Context
import android.widget.Toast
import kotlin.jvm.internal.C_2
import kotlin.jvm.internal.E_2
import kotlin.jvm.internal.z_2
import w4.FlowCollector
import w4.SharingCommand
import app.flow.combine.AbortFlowException

// Collector whose behaviour is picked by mode: 0 shows a toast, 1 skips the first value,
// 2 forwards values while the predicate holds, 3 stores the first matching value,
// any other mode turns a subscription count into a single START command.
class MultiModeCollector(
    val mode: Int,
    val state: Any,
    val downstream: Any) : FlowCollector<Any?> {

    /**
     * Secondary constructor for mode 3: the predicate becomes state and the E_2 holder becomes
     * downstream, so the first matching value lands in result.a.
     */
    constructor(result: E_2, predicate: suspend (Any?) -> Boolean) : this(3, predicate, result)

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> Toast.makeText(state as Context, downstream as String, Toast.LENGTH_LONG).show()
            1 -> {
                val b = state as C_2
                // Counter starts below 1 on first use, so exactly one value is dropped before
                // forwarding begins.
                if (b.a >= 1) {
                    (downstream as FlowCollector<Any?>).emit(value)
                } else {
                    b.a += 1
                }
            }
            2 -> if ((state as suspend (Any?) -> Boolean)(value)) {
                (downstream as FlowCollector<Any?>).emit(value)
            } else {
                // First failing value stops collection, so no later values are forwarded even if
                // they would match.
                throw AbortFlowException(this)
            }
            3 -> if ((state as suspend (Any?) -> Boolean)(value)) {
                (downstream as E_2).a = value
                // Aborts right after storing, so only the first match is kept; if nothing matches,
                // a stays unchanged.
                throw AbortFlowException(this)
            }
            else -> emitStart((value as Number).toInt())
        }
    }

    suspend fun emitStart(i: Int) {
        // A count of zero or less emits nothing; the flag below makes START go out once, on the
        // first positive count.
        if (i > 0) {
            val b = state as z_2
            if (!b.a) {
                b.a = true
                (downstream as FlowCollector<Any?>).emit(SharingCommand.START)
            }
        }
    }
}
