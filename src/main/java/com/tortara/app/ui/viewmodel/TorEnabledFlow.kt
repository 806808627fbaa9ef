/*
 * Turns a Tor status flow into a Boolean flow by wrapping each downstream collector in a
 * TorEnabledCollector.
 */
package com.tortara.app.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.tor.TorStatus

class TorEnabledFlow(
    private val source: Flow<TorStatus>,
    private val model: ChatViewModel,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every collect call starts its own collection of source, with no sharing between
        // collectors.
        source.collect(TorEnabledCollector(collector, model))
    }
}
