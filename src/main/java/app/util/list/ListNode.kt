/*
 * A node in a doubly linked list whose next and prev links change lock-free through field updaters
 * on volatile fields. Subclasses decide when a node counts as removed, and remove() links the
 * surrounding live nodes past it. A sentinel stored in next reads as null.
 */
package app.util.list

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class ListNode(prev: ListHead?) {

    @Volatile
    private var `_next$volatile`: Any? = null

    @Volatile
    private var `_prev$volatile`: Any? = prev

    val next: ListNode?
        get() {

            val x = nextUpdater.get(this)

            // The sentinel marks the list's end, and callers see null instead.
            if (x === ListSentinel.sentinel) return null

            @Suppress("UNCHECKED_CAST")
            return x as ListNode?
        }

    abstract val isRemoved: Boolean

    fun clearPrev() {
        prevUpdater.set(this, null)
    }

    // Links the nearest live previous node and the nearest live next node
    // around this one, retrying while either neighbour gets removed meanwhile.
    fun remove() {

        // A node with no next is not linked forward, so there is nothing to unlink.
        if (this.next == null) return

        while (true) {

            var prev = prevUpdater.get(this) as ListNode?

            while (prev != null && prev.isRemoved) {
                prev = prevUpdater.get(prev) as ListNode?
            }

            var next = this.next!!

            while (next.isRemoved) {
                // The walk stops at the last node even if that node is removed.
                next = next.next ?: break
            }

            while (true) {

                val nextPrev = prevUpdater.get(next)

                // A next node whose prev is already null keeps null, so a previous clearPrev is
                // not undone. The CAS retries until the write lands against the current value.
                val newPrev = if (nextPrev == null) null else prev

                if (prevUpdater.compareAndSet(
                        next,
                        nextPrev,
                        newPrev
                    )
                ) {
                    break
                }
            }

            if (prev != null) {
                nextUpdater.set(prev, next)
            }

            // A removed tail node is accepted because there is nothing beyond it to skip to.
            if ((!next.isRemoved || next.next == null) &&
                (prev == null || !prev.isRemoved)
            ) {
                return
            }
        }
    }

    companion object {

        @JvmField
        val nextUpdater =
            AtomicReferenceFieldUpdater.newUpdater(
                ListNode::class.java,
                Any::class.java,
                "_next\$volatile"
            )!!

        @JvmField
        val prevUpdater =
            AtomicReferenceFieldUpdater.newUpdater(
                ListNode::class.java,
                Any::class.java,
                "_prev\$volatile"
            )!!
    }
}
