package app.dispatch

import activity.Registry
import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import callbacks.CallbackHolder
import camera.CaptureCallbackAdapter
import camera.StateCallbackAdapter
import java.io.Serializable
import app.runtime.ServiceFactory
import settings.SettingsComposables
import settings.SettingsValue

/**
 * Runnable that performs one of several deferred callbacks, selected by [kind]:
 *   kind 0: forwards [payload] with [arg] to a [PinNextAction]'s handler
 *   kind 1: delivers a result to its registered callback, or keeps it as pending
 *   kind 2: dispatches an INTENT_SENDER_REQUEST result carrying the send-intent exception
 *   kind 3/4: forwards [payload] with [arg] to a [SettingsComposables]
 *   kind 5/6: Camera2 onCaptureSequenceAborted / onError
 */
class CallbackRunnable(
    val arg: Int,
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Secondary constructor with target first; it takes an AutoCloseable payload and passes it on
     * unchanged with the same arg and kind.
     */
    constructor(target: Any?, payload: AutoCloseable?, arg: Int, kind: Int) : this(arg, kind, target, payload)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each branch casts target and payload to the types its kind expects, so a mismatched pair
        // throws ClassCastException when run.
        when (kind) {
            0 -> (target as PinNextAction).handler.handle(arg, payload as Serializable?)

            // The callback only fires if removing the key from registry.callbacks succeeds, so a
            // result is delivered at most once per registration.
            1 -> {
                val registry = target as Registry
                val result = (payload as CallbackHolder).value as Serializable?
                val key = registry.requestCodeToKey[arg]
                if (key != null) {
                    val pending = registry.keyToCallback[key]
                    if (pending != null && pending.callback != null) {
                        val callback = pending.callback
                        if (registry.callbacks.remove(key)) {
                            callback.onResult(result)
                        }
                    } else {
                        // With no live callback, the result is stored under its key and any
                        // pending entry for that key is dropped. An unknown request code does
                        // nothing.
                        registry.pendingResults.remove(key)
                        registry.results[key] = result
                    }
                }
            }

            // Result code 0 is sent with an intent that carries the send-intent exception as an
            // extra, so the receiver can tell the failure from a normal result.
            2 -> {
                val launcher = target as Registry
                val e = payload as IntentSender.SendIntentException
                launcher.dispatchResult(arg, 0, Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e))
            }

            3 -> (target as SettingsComposables).deliverFactory(arg, payload as ServiceFactory?)

            4 -> (target as SettingsComposables).deliverValue(arg, payload as SettingsValue?)

            // For kind 5, arg is the capture sequence id.
            5 -> ((target as CaptureCallbackAdapter).callback as CameraCaptureSession.CaptureCallback).onCaptureSequenceAborted(payload as CameraCaptureSession, arg)

            else -> ((target as StateCallbackAdapter).callback as CameraDevice.StateCallback).onError(payload as CameraDevice, arg)
        }
    }
}
