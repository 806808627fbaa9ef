/*
 * Runs one of three kinds of work, chosen by kind, each time runOnce is called: kind 0 invokes a
 * UI action once, kind 1 cleans up a shared connection pool and reschedules itself, and any other
 * kind calls goAway on an HTTP/2 session. The pool constructor fixes kind at 1, the general one
 * takes kind and target as given, and both mark the task cancelable.
 */
package app.net.tasks

import app.ui.compose.UiActionRunnable

import app.net.pool.PooledConnection
import app.net.pool.SharedConnectionPool

import app.hpack.Http2Session

import app.net.util.closeQuietly

import java.io.IOException

class WrappedTask : NamedTask {
    val kind: Int
    val target: Any

    constructor(pool: SharedConnectionPool, name: String) : super(name, true) {
        kind = 1
        target = pool
    }

    constructor(name: String, kind: Int, target: Any) : super(name, true) {
        this.kind = kind
        this.target = target
    }

    // Returns the delay in nanoseconds until the next run, or -1 to not run again.
    override fun runOnce(): Long {
        return when (kind) {
            0 -> {
                (target as UiActionRunnable).invoke()
                -1
            }

            1 -> {
                val pool = target as SharedConnectionPool
                val now = System.nanoTime()
                // Starting at Long.MIN_VALUE makes the first idle connection seen always become
                // the longest idle one.
                var longestIdleDurationNs = Long.MIN_VALUE
                var longestIdleConnection: PooledConnection? = null
                var idleConnectionCount = 0
                var inUseConnectionCount = 0
                for (connection in pool.connections) {
                    // Busy and idle counts and idle times are read under each connection's own
                    // lock.
                    synchronized(connection) {
                        if (pool.activeCallCount(connection, now) > 0) {
                            inUseConnectionCount++
                        } else {
                            idleConnectionCount++
                            val idleDurationNs = now - connection.idleAtNs
                            if (idleDurationNs > longestIdleDurationNs) {
                                longestIdleDurationNs = idleDurationNs
                                longestIdleConnection = connection
                            }
                        }
                    }
                }
                when {
                    // Evicts when the longest idle reaches keep-alive or more than five
                    // connections sit idle, e.g. six idle connections trigger eviction even if
                    // each was idle only briefly.
                    longestIdleDurationNs >= pool.keepAliveDurationNs || idleConnectionCount > 5 -> {
                        val connection = longestIdleConnection!!
                        synchronized(connection) {
                            // Re-checks under the lock: if the connection gained calls or its idle
                            // time changed since the scan, returns 0 so the pool is scanned again
                            // at once.
                            if (!connection.calls.isEmpty()) return 0L
                            if (connection.idleAtNs + longestIdleDurationNs != now) return 0L
                            connection.noNewExchanges = true
                            pool.connections.remove(connection)
                        }
                        // The socket is closed after the lock is released.
                        closeQuietly(connection.socket!!)
                        if (pool.connections.isEmpty()) {
                            pool.cleanupQueue.cancelAll()
                        }
                        // Zero asks for an immediate rerun so another evictable connection can be
                        // found.
                        0L
                    }

                    idleConnectionCount > 0 -> {
                        // With keep-alive 300s and longest idle 120s, the next run comes in 180s,
                        // when that connection would expire.
                        pool.keepAliveDurationNs - longestIdleDurationNs
                    }

                    inUseConnectionCount > 0 -> {
                        // Every connection is busy, so a full keep-alive period passes before the
                        // next check.
                        pool.keepAliveDurationNs
                    }

                    else -> {
                        -1
                    }
                }
            }

            else -> {
                val connection = target as Http2Session
                try {
                    connection.writer.goAway(2, 0, false)
                } catch (e: IOException) {
                    // If goAway cannot be written, the session is closed with the same
                    // IOException.
                    connection.close(2, 2, e)
                }
                -1
            }
        }
    }
}
