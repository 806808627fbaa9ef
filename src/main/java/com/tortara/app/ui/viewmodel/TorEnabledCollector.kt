package com.tortara.app.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import app.tor.TorConnected
import app.tor.TorStatus

class TorEnabledCollector(
    private val collector: FlowCollector<Boolean>,
    private val model: ChatViewModel,
) : FlowCollector<TorStatus> {
    // True while Tor is switched on but the connection is not yet established.
    override suspend fun emit(value: TorStatus) {
        // The setting is read on each status emission, so toggling Tor alone emits nothing until
        // the next status arrives.
        collector.emit(model.torManager.settings.isTorEnabled() && value !is TorConnected)
    }
}
