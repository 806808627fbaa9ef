package call.signaling

/** State of a call's peer connection, as its ICE connection reports it. */
enum class ConnectionState { NEW, CHECKING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
