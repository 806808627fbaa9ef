/*
 * Suspends while collecting websocket events, resubscribing rendezvous channels on each connect.
 */
package com.tortara.app.data.repository

import kotlinx.coroutines.CoroutineScope

internal suspend fun MessageRepositoryImpl.startPollingCoroutine(scope: CoroutineScope) {
    webSocketClient.events.collect(RendezvousConnectionCollector(scope, this))
}
