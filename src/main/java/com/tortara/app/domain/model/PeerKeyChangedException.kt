package com.tortara.app.domain.model

/** Thrown when a peer's identity key differs from the pinned one; sending waits for the user to accept it. */
class PeerKeyChangedException(val userId: String) : Exception("Identity key of $userId has changed")
