/*
 * Base class for named tasks whose runOnce returns a Long, with queue and next-run fields.
 */
package app.net.tasks

abstract class NamedTask(
    val name: String,
    val cancelable: Boolean
) {
    var queue: TaskQueue? = null
    var nextExecuteNanoTime: Long = -1

    final override fun toString(): String = name

    abstract fun runOnce(): Long
}
