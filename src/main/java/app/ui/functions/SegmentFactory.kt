@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.functions

import kotlinx.coroutines.sync.SemaphoreSegment

// Reference to createSegment: builds the next semaphore segment after prev.
class SegmentFactory : (Long, Any?) -> Any? {
    /**
     * segmentId orders segments; prev links to the one before, and the last argument starts the
     * segment with zero cancelled slots.
     */
    override fun invoke(segmentId: Long, prev: Any?): Any? {
        return SemaphoreSegment(segmentId, prev as SemaphoreSegment?, 0)
    }

    companion object {
        @JvmField
        val INSTANCE: SegmentFactory = SegmentFactory()
    }
}
