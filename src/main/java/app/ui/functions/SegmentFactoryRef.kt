@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.functions

import kotlinx.coroutines.sync.SemaphoreSegment

// Reference to createSegment: builds the next semaphore segment after prev.
class SegmentFactoryRef : (Long, Any?) -> Any? {
    /**
     * Same factory as SegmentFactory; one shared INSTANCE avoids allocating a new one per call.
     */
    override fun invoke(segmentId: Long, prev: Any?): Any? =
        SemaphoreSegment(segmentId, prev as SemaphoreSegment?, 0)

    companion object {
        @JvmField
        val INSTANCE: SegmentFactoryRef = SegmentFactoryRef()
    }
}
