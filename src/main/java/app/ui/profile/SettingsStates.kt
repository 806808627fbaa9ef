package app.ui.profile

import app.tor.TorStatus
import z3.CircuitInfo

// The values SettingsScaffoldContent hands to its sections, under the names it gives them.

/** Tor's state (SettingsViewModel.torState). */
typealias UiState = TorStatus

/** The current Tor circuit, null before one is known (SettingsViewModel.torCircuitInfo). */
typealias NetworkState = CircuitInfo?

/** The last Tor error message, null when there is none. */
typealias DownloadState = String?

/** The app-lock method: "pin", "pattern", "biometric", or "" when the lock is off. */
typealias LockType = String

/** True while the anonymous-mode confirmation is open. */
typealias ConfirmDialogState = Boolean
