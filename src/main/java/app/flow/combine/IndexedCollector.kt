/*
 * Collects one flow and sends each value, tagged with its index, into the shared channel.
 * Whichever collector finishes last, normally or by exception, closes the channel.
 */
package app.flow.combine

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.collectIndexed(
    flows: Array<Flow<Any?>>,
    index: Int,
    remaining: AtomicInteger,
    channel: Channel<IndexedValue<Any?>>,
) {
    try {
        flows[index].collect { value ->
            channel.send(IndexedValue(index, value))
        }
    } finally {
        if (remaining.decrementAndGet() == 0) channel.close()
    }
}
