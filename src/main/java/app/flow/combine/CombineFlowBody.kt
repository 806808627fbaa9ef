/*
 * Combines several flows. One coroutine per flow sends index-tagged values into a shared channel,
 * and this loop keeps each index's latest value and calls transform once every index has one. The
 * loop ends when the channel closes after all collectors finish.
 */
package app.flow.combine

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal suspend fun <R> CoroutineScope.combineFlowBody(
    flows: Array<Flow<Any?>>,
    transform: suspend FlowCollector<R>.(Array<Any?>) -> Unit,
    collector: FlowCollector<R>,
) {
    val size = flows.size
    if (size == 0) return

    val latestValues = arrayOfNulls<Any?>(size)
    // Sentinel marking slots that have not received a value yet
    latestValues.fill(x4.c_2.c, 0, size)
    val resultChannel = Channel<IndexedValue<Any?>>(size)
    val remaining = AtomicInteger(size)

    repeat(size) { index ->
        launch {
            collectIndexed(flows, index, remaining, resultChannel)
        }
    }

    val lastReceivedEpoch = ByteArray(size)
    var currentEpoch: Byte = 0
    var stillEmpty = size

    while (true) {
        // Each round waits for one value, then drains buffered values without suspending, so a
        // burst becomes one call: with two flows, buffered a then b gives one call with [a, b].
        ++currentEpoch
        var indexedValue = resultChannel.receiveCatching().getOrNull() ?: break
        while (true) {
            val (index, value) = indexedValue
            val previous = latestValues[index]
            latestValues[index] = value
            if (previous === x4.c_2.c) stillEmpty--
            // A second value from the same flow in this round waits for the next round
            if (lastReceivedEpoch[index] == currentEpoch) break
            lastReceivedEpoch[index] = currentEpoch
            indexedValue = resultChannel.tryReceive().getOrNull() ?: break
        }
        // transform gets the same array every time, and later rounds overwrite it in place.
        if (stillEmpty == 0) transform(collector, latestValues)
    }
}
