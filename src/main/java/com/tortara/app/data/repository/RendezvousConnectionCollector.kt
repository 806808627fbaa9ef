/*
 * Resubscribes rendezvous channels through subscribeRendezvousRids whenever the websocket reports
 * Connected; all other events are dropped.
 */
package com.tortara.app.data.repository

import com.tortara.app.data.remote.websocket.WebSocketEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class RendezvousConnectionCollector(
    private val scope: CoroutineScope,
    private val impl: MessageRepositoryImpl
) : FlowCollector<WebSocketEvent> {

    override suspend fun emit(event: WebSocketEvent) {
        // Runs on every Connected event, so each reconnect repeats the subscription.
        if (event is WebSocketEvent.Connected) {
            // Failures while resubscribing are ignored
            runCatching { impl.subscribeRendezvousRids() }
        }
    }
}
