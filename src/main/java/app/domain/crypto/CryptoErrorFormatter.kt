package app.domain.crypto

import com.tortara.app.R

/** The texts shown for crypto conditions, as string resources. */
object CryptoErrorFormatter {
    /** The peer's identity key differs from the one pinned earlier. */
    val WARNING_PEER_KEY_CHANGED = R.string.calls_warning_peer_key_changed
}
