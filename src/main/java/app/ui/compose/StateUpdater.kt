/*
 * Writes the argument it is given into one shared MutableState, and kind decides how that argument
 * is cast and stored. Most kinds assign the argument as it arrives: a string, a boolean, a
 * ChatFilter or a CallTarget. Two kinds create and store a full-size WebRTC renderer. Two release
 * a renderer and clear the state only if it still holds that renderer. One appends text, and one
 * only ever sets true. The renderer-creating kinds return the new view, every other kind returns
 * Unit, and an argument of the wrong type makes its cast throw.
 */
package app.ui.compose

import android.content.Context
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import app.ui.home.ChatFilter
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

/**
 * kind is fixed at construction, so each instance runs one branch for its whole life.
 */
class StateUpdater(
    val state: MutableState<Any?>,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Kinds 0 through 8 store the string exactly as given.
                val text = p1 as String
                state.value = text
                return Unit
            }
            1 -> {
                val message = p1 as String
                state.value = message
                return Unit
            }
            2 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            3 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            4 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            5 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            6 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            7 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            8 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            9 -> {
                // Stores the boolean as given. Compare kind 24, which never writes false.
                val flag = p1 as Boolean
                state.value = flag
                return Unit
            }
            10 -> {
                val context = p1 as Context
                val r = SurfaceViewRenderer(context)
                // -1 is MATCH_PARENT, so the renderer fills its parent in both dimensions.
                r.layoutParams = ViewGroup.LayoutParams(-1, -1)
                // Aspect fill scales the video to cover the whole view and crops whatever
                // overflows.
                r.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                r.setEnableHardwareScaler(true)
                this.state.value = r
                // Storing the renderer lets kind 11 later check it by identity, and returning it
                // hands the same view to the caller.
                return r
            }
            11 -> {
                val view = p1 as SurfaceViewRenderer
                // Forget the renderer only if it is still the one held in the state
                if (state.value === view) {
                    state.value = null
                }
                // release runs even when the state already holds a different renderer, so every
                // renderer passed in gets released.
                view.release()
                return Unit
            }
            12 -> {
                val context = p1 as Context
                val r = SurfaceViewRenderer(context)
                r.layoutParams = ViewGroup.LayoutParams(-1, -1)
                r.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                // Unlike kind 10, this renderer is mirrored horizontally and set as a media
                // overlay, so its surface sits above a plain surface view in the same window.
                r.setMirror(true)
                r.setEnableHardwareScaler(true)
                r.setZOrderMediaOverlay(true)
                this.state.value = r
                return r
            }
            13 -> {
                val view = p1 as SurfaceViewRenderer
                // Same identity check as kind 11, so a newer renderer stored in the meantime stays
                // in place.
                if (state.value === view) {
                    state.value = null
                }
                view.release()
                return Unit
            }
            14 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            15 -> {
                // With a state of "ab" and an argument of "c", the state becomes "abc". A null or
                // non-string state makes the cast throw.
                val text = p1 as String
                // Append to the current text
                state.value = state.value as String + text
                return Unit
            }
            16 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            17 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            18 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            19 -> {
                val filter = p1 as ChatFilter
                state.value = filter
                return Unit
            }
            20 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            21 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            22 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            23 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            24 -> {
                val flag = p1 as Boolean
                // A false argument leaves the state untouched, so this kind never clears it. For
                // example, true followed by false still leaves true.
                if (flag) {
                    state.value = true
                }
                return Unit
            }
            25 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            26 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            27 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            28 -> {
                // Kind 28 and the else branch both store the argument as a CallTarget.
                val target = p1 as CallTarget
                state.value = target
                return Unit
            }
            else -> {
                // Any kind outside 0 to 28 ends up here, so an out-of-range kind behaves like kind
                // 28.
                val target = p1 as CallTarget
                state.value = target
                return Unit
            }
        }
    }
}
