package app.tor

/**
 * Tor's state as [TorManager.torState] reports it. The settings screens read the same states under
 * the names ConnectingState and ErrorState (aliases below).
 */
sealed class TorStatus {
    /** Connecting or connected: a second start request does nothing while one of these holds. */
    fun isActive() = this is TorConnecting || this is TorConnected
}

/** Tor is off (the initial state, and the state after a stop). */
object DisconnectedState : TorStatus()

/** A stop is in progress. */
object DisconnectingState : TorStatus()

/** Nothing set yet: the settings switch stays disabled while the status is this one. */
object IdleState : TorStatus()

/** Bootstrap under way; [progress] is the PROGRESS= percentage the control port last reported. */
data class TorConnecting(val progress: Int = 0) : TorStatus()

/** Bootstrap reached 100%: the SOCKS port carries traffic. */
class TorConnected : TorStatus()

/** Start, bootstrap or stop failed, or the process died; [message] says which. */
data class TorFailed(val message: String?) : TorStatus()

/**
 * Aliases, not subclasses: ConnectingState and TorConnecting are one type, so is-checks and when
 * branches on either match the same values.
 */
typealias ConnectingState = TorConnecting
/**
 * Same for ErrorState and TorFailed.
 */
typealias ErrorState = TorFailed
