/*
 * Wraps several unrelated roles in one class, picked by kind. Kind 7 adapts an ImageReader to
 * ImageReaderProxy, kind 6 checks camera characteristics for a capability, and kind 5 pairs a
 * channel with a launched collector. The class also chains SDP observers for a local description
 * and drains a queue of result listeners. The fields source, payload and flag hold different
 * objects for each kind, so each method casts them to what its own kind stores. In the reader
 * role, payload is only a lock, and every reader call runs synchronized on it; the companion holds
 * static DynamicRange matching helpers.
 */
package camera2

import imaging.ImageAvailableListener
import imaging.ImageReaderProxy
import android.hardware.camera2.CameraCharacteristics
import android.media.Image
import android.media.ImageReader
import android.os.DeadObjectException
import android.os.IInterface
import android.os.Parcel
import android.text.TextUtils
import android.view.Surface
import java.util.ArrayDeque
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import coroutines.CoroutineScope
import coroutines.CoroutineDelays
import coroutines.Job
import coroutines.Deferred
import characteristics.CameraCharacteristicsWrapper
import capabilities.CapabilityHolder
import constraints.ConstraintTable
import callbacks.FrameCollector
import callbacks.ObserverHandle
import functions.ComposeFunction2
import v4.Channels
import v4.ChannelCoroutine
import channels.ChannelsKt
import connection.ConnectionHolder
import params.ParamArray
import call.signaling.PeerSession
import call.signaling.ConferenceManager
import call.signaling.ResendLocalOffer
import tasks.EventData
import tasks.ResultCallback
import tasks.ResultListener
import clients.ClientCallback
import services.ServiceConnection
import services.ServiceStub
import app.util2.ParcelableData
import app.util2.Preconditions
import app.rpc.Protocol
import app.util.AppUtils
import helpers.StringUtils
import checks.ViewModelStoreProvider
import images.ImageProxy
import images.AndroidImageProxy
import images.ImageAvailableAdapter
import images.DynamicRange

class ImageReaderWrapper : SdpObserver, ImageReaderProxy {

    // Selects which of the combined behaviours this instance has.
    val kind: Int
    /**
     * Depending on kind this is the reader, session, parameter array, channel, characteristics or
     * a lock object; payload and flag below change meaning the same way.
     */
    val source: Any?
    var payload: Any?
    var flag: Boolean

    /**
     * Used by onCreateSuccess to build a kind-1 observer holding the session as source and the
     * adjusted description as payload.
     */
    constructor(kind: Int, source: Any?, flag: Boolean, payload: Any?) {
        this.kind = kind
        this.source = source
        this.payload = payload
        this.flag = flag
    }

    /**
     * A fresh Any() becomes the lock for every reader call; flag starts true, the same state
     * clearOnImageAvailableListener sets.
     */
    constructor(reader: ImageReader) {
        this.kind = 7
        this.source = reader
        this.payload = Any()
        this.flag = true
    }

    constructor(holder: ConnectionHolder, params: Array<ParamArray>?, enabled: Boolean) {
        this.kind = 0
        this.source = params
        this.payload = holder
        // flag is true only when a parameter array exists and enabled is set.
        this.flag = params != null && enabled
    }

    constructor(characteristics: CameraCharacteristicsWrapper) {
        this.kind = 6
        this.source = characteristics
        this.payload = CapabilityHolder.fromCharacteristics(characteristics)
        // A missing capabilities array leaves flag false; the loop stops at the first match.
        val capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES) as IntArray?
        var supported = false
        if (capabilities != null) {
            for (capability in capabilities) {
                // capability 18: ten-bit dynamic range output
                if (capability == 18) {
                    supported = true
                    break
                }
            }
        }
        this.flag = supported
    }

    constructor(
        scope: CoroutineScope,
        enabled: Boolean,
        block: ComposeFunction2,
        handle: ObserverHandle
    ) {
        this.kind = 5
        this.flag = enabled
        // The channel becomes source and the collector job payload; cancelBackHandling cancels
        // both.
        this.source = ChannelsKt.createChannel(-2, 4, Channels.SUSPEND)
        this.payload = CoroutineDelays.launch(scope, null, null,
            FrameCollector(handle, block, this, null), 3)
    }

    constructor(kind: Int) {
        this.kind = kind
        // Any kind other than 4 gets a plain lock object and a null payload, which addListener
        // later replaces with a deque.
        this.source = if (kind == 4) ArrayList<Any?>() else Any()
        this.payload = if (kind == 4) com.google.crypto.tink.internal.u_2.b else null
        this.flag = false
    }

    companion object {
        /**
         * Candidate must be fully specified or checkState fails. Requested encoding 0 matches
         * anything, encoding 2 matches anything but 1, other encodings must be equal; bit depth 0
         * matches any depth. Example: requested (2, 0) against candidate (3, 10) gives true,
         * against (1, 8) false; requested (3, 10) against (3, 8) fails on depth.
         */
        @JvmStatic
        fun canResolve(requested: DynamicRange, candidate: DynamicRange): Boolean {
            ViewModelStoreProvider.checkState(
                "Fully specified range is not actually fully specified.",
                candidate.isFullySpecified()
            )
            val encoding = requested.encoding
            val candidateEncoding = candidate.encoding
            if (encoding == 2 && candidateEncoding == 1) {
                return false
            }
            if (encoding != 2 && encoding != 0 && encoding != candidateEncoding) {
                return false
            }
            val bitDepth = requested.bitDepth
            return bitDepth == 0 || bitDepth == candidate.bitDepth
        }

        /**
         * Membership in the supported set is tested first, by DynamicRange equality, before
         * canResolve is consulted.
         */
        @JvmStatic
        fun isSupportedAndCompatible(
            requested: DynamicRange,
            candidate: DynamicRange,
            supported: HashSet<DynamicRange>
        ): Boolean {
            if (!supported.contains(candidate)) {
                requested.toString()
                candidate.toString()
                return false
            }
            return canResolve(requested, candidate)
        }

        /**
         * Returns the first candidate in insertion order that is not encoding 1, is supported and
         * resolves, or null. Each candidate is checked non-null and fully specified before use, so
         * a bad entry throws before later ones are tried.
         */
        @JvmStatic
        fun findCompatibleRange(
            requested: DynamicRange,
            candidates: LinkedHashSet<DynamicRange>,
            supported: HashSet<DynamicRange>
        ): DynamicRange? {
            if (requested.encoding == 1) {
                return null
            }
            for (candidate in candidates) {
                ViewModelStoreProvider.checkNotNull(candidate, "Fully specified DynamicRange cannot be null.")
                ViewModelStoreProvider.checkState(
                    "Fully specified DynamicRange must have fully defined encoding.",
                    candidate.isFullySpecified()
                )
                if (candidate.encoding == 1 || !isSupportedAndCompatible(requested, candidate, supported)) {
                    continue
                }
                return candidate
            }
            return null
        }

        /**
         * Narrows constraints in place to those also allowed for range. An empty table entry for
         * range leaves the set untouched. Example: {A, B} with range allowing {B, C} becomes {B};
         * with {C} the set ends empty and the exception lists both sides, using the copy taken
         * beforehand.
         */
        @JvmStatic
        fun applyConstraints(
            constraints: HashSet<DynamicRange>,
            range: DynamicRange,
            capabilities: CapabilityHolder
        ) {
            ViewModelStoreProvider.checkState("Cannot update already-empty constraints.", !constraints.isEmpty())
            val rangeConstraints = (capabilities.constraintTable as ConstraintTable).constraintsFor(range)
            if (!rangeConstraints.isEmpty()) {
                val previous = HashSet(constraints)
                constraints.retainAll(rangeConstraints)
                if (constraints.isEmpty()) {
                    val joined = TextUtils.join("\n  ", rangeConstraints)
                    val joinedPrevious = TextUtils.join("\n  ", previous)
                    val message = "Constraints of dynamic range cannot be combined with existing constraints.\nDynamic range:\n  " +
                        range + "\nConstraints:\n  " + joined + "\nExisting constraints:\n  " + joinedPrevious
                    throw IllegalArgumentException(message)
                }
            }
        }
    }

    private fun ignoreCreateFailure(error: String?) {}

    private fun ignoreCreateSuccess(description: SessionDescription?) {}

    private fun ignoreSetFailure(error: String?) {}

    private fun ignoreSetSuccess() {}

    /**
     * A RuntimeException with exactly the message "ImageReaderContext is not initialized" becomes
     * a null result, any other is rethrown; a null image also yields null.
     */
    override fun acquireLatestImage(): ImageProxy? {
        synchronized(this.payload!!) {
            val image: Image? = try {
                (this.source as ImageReader).acquireLatestImage()
            } catch (e: java.lang.RuntimeException) {
                if (e.message == "ImageReaderContext is not initialized") null else throw e
            }
            return if (image != null) AndroidImageProxy(image) else null
        }
    }

    public override fun close() {
        synchronized(this.payload!!) {
            (this.source as ImageReader).close()
        }
    }

    override fun getImageFormat(): Int {
        synchronized(this.payload!!) {
            return (this.source as ImageReader).imageFormat
        }
    }

    /**
     * flag true marks that no listener is installed; setOnImageAvailableListener sets it back to
     * false.
     */
    public override fun clearOnImageAvailableListener() {
        synchronized(this.payload!!) {
            this.flag = true
            (this.source as ImageReader).setOnImageAvailableListener(null, null)
        }
    }

    /**
     * Kind 5 only: cancels the channel with a CancellationException, then the collector job.
     */
    fun cancelBackHandling() {
        val e = CancellationException("onBack cancelled")
        (this.source as ChannelCoroutine).cancelWith(e, true)
        (this.payload as Deferred).cancel(null)
    }

    /**
     * The payload holder's content is another holder whose content is the data sent.
     */
    fun sendRequest(client: ClientCallback, callback: ResultCallback) {
        val holder = (this.payload as ConnectionHolder).content as ConnectionHolder
        val connection: com.google.android.gms.common.internal.a_2 = client as ServiceConnection
        // Under the connection's f lock this throws DeadObjectException when m is 5 and
        // IllegalStateException when g() is false; otherwise j must be non-null and is returned.
        val service = synchronized(connection.f) {
            if (connection.m == 5) {
                throw DeadObjectException()
            }
            if (!connection.g()) {
                throw IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.")
            }
            val bound: IInterface? = connection.j
            Preconditions.checkNotNull(bound, "Client is connected but service is null")
            bound
        }
        val stub = service as ServiceStub
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(stub.descriptor)
        Protocol.code
        // A 0 marker stands for null data; 1 is followed by the data's own parcel form.
        val data = holder.content as ParcelableData?
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, 0)
        }
        try {
            // one-way transaction, no reply parcel
            stub.remote.transact(1, parcel, null, 1)
        } finally {
            // Recycling in finally returns the parcel even when transact throws.
            parcel.recycle()
        }
        // Only reached when transact returns; a thrown exception skips the callback.
        callback.setResult(null)
    }

    public override fun getHeight(): Int {
        synchronized(this.payload!!) {
            return (this.source as ImageReader).height
        }
    }

    public override fun getSurface(): Surface? {
        synchronized(this.payload!!) {
            return (this.source as ImageReader).surface
        }
    }

    override fun getWidth(): Int {
        synchronized(this.payload!!) {
            return (this.source as ImageReader).width
        }
    }

    /**
     * The reader posts its callback on the main handler, and the adapter gets this wrapper plus
     * the caller's executor.
     */
    public override fun setOnImageAvailableListener(listener: ImageAvailableListener, executor: Executor) {
        synchronized(this.payload!!) {
            this.flag = false
            val adapter = ImageAvailableAdapter(this, executor, listener)
            (this.source as ImageReader).setOnImageAvailableListener(
                adapter, AppUtils.getMainHandler()
            )
        }
    }

    /**
     * Queues under the source lock, creating the deque on first use; a listener added during a
     * drain is picked up by that same drain.
     */
    fun addListener(listener: ResultListener) {
        synchronized(this.source!!) {
            if (this.payload == null) {
                this.payload = ArrayDeque<ResultListener>()
            }
            @Suppress("UNCHECKED_CAST")
            val listeners = this.payload as ArrayDeque<ResultListener>
            listeners.add(listener)
        }
    }

    /**
     * Kinds other than 1 report the failure to the session's listener.
     */
    override fun onCreateFailure(error: String?) {
        when (kind) {
            1 -> {}
            else -> StringUtils.dispatch(8, (this.payload as PeerSession).listener)
        }
    }

    /**
     * For kinds other than 1, source is the ConferenceManager and payload the session. The SDP is
     * adjusted and set as local description with a kind-1 observer carrying session, flag and
     * adjusted text; a null sdp throws, a null peer connection does nothing.
     */
    override fun onCreateSuccess(sdp: SessionDescription?) {
        when (kind) {
            1 -> {}
            else -> {
                val adjusted = ConferenceManager.adjustDescription(this.source as ConferenceManager, sdp!!)
                val session = this.payload as PeerSession
                val peerConnection: PeerConnection? = session.peerConnection
                peerConnection?.setLocalDescription(ImageReaderWrapper(1, session, this.flag, adjusted), adjusted)
            }
        }
    }

    /**
     * Kind 1 reports to the listener of the session it holds.
     */
    override fun onSetFailure(error: String?) {
        when (kind) {
            1 -> StringUtils.dispatch(8, (this.source as PeerSession).listener)
            else -> {}
        }
    }

    /**
     * Kind 1 records the description on the session; with flag false it cancels any earlier offer
     * job before launching a new resend, so only the newest job stays referenced.
     */
    override fun onSetSuccess() {
        when (kind) {
            1 -> {
                val description = this.payload as SessionDescription
                val session = this.source as PeerSession
                PeerSession.onLocalDescriptionSet(session, description)
                if (!this.flag) {
                    val job: Job? = session.offerJob
                    job?.cancel(null)
                    session.offerJob = CoroutineDelays.launch(session.owner.scope, null, null,
                        ResendLocalOffer(session, null), 3)
                }
            }
            else -> {}
        }
    }

    /**
     * flag acts as a drain-in-progress guard: a caller finding no queue or a running drain returns
     * at once, otherwise it claims the drain.
     */
    fun notifyListeners(result: EventData) {
        synchronized(this.source!!) {
            if (this.payload == null || this.flag) {
                return
            }
            this.flag = true
        }
        while (true) {
            // Each listener is polled under the lock but called outside it, so onComplete may call
            // addListener. The flag is cleared inside the same lock that sees the empty queue, so
            // a later caller starts a new drain.
            val next = synchronized(this.source!!) {
                val polled = (this.payload as ArrayDeque<*>).poll() as ResultListener?
                if (polled == null) {
                    this.flag = false
                    return
                }
                polled
            }
            next.onComplete(result)
        }
    }

    public override fun getMaxImages(): Int {
        synchronized(this.payload!!) {
            return (this.source as ImageReader).maxImages
        }
    }

    /**
     * Same error handling as acquireLatestImage, but takes the next queued image rather than the
     * newest.
     */
    public override fun acquireNextImage(): ImageProxy? {
        synchronized(this.payload!!) {
            val image: Image? = try {
                (this.source as ImageReader).acquireNextImage()
            } catch (e: java.lang.RuntimeException) {
                if (e.message == "ImageReaderContext is not initialized") null else throw e
            }
            return if (image != null) AndroidImageProxy(image) else null
        }
    }
}
