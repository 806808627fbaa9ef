/*
 * Implements several service interfaces in one class whose integer mode picks the behaviour where
 * methods differ: getInstance returns a Cipher, KeyPairGenerator or Signature, and construct
 * returns an ArrayDeque, ConcurrentHashMap or LinkedTreeMap. The clock and camcorder-profile
 * methods ignore the mode and forward to platform calls. The companion holds stateless helpers
 * that turn strings and files into a FilePath through PathBuffer and PathParser. It also deletes
 * text around the cursor, widening the range to whole SpanMarker spans and using two
 * surrogate-aware scanners when deleteBoth is set.
 */
package app.runtime

import android.content.Context
import android.media.CamcorderProfile
import android.text.Editable
import android.text.Selection
import android.view.GestureDetector
import android.view.ViewConfiguration

import app.binding.ServiceBinder
import app.camera.CamcorderProfileProvider
import app.emoji.BatchEditor
import app.emojispan.SpanMarker
import app.extras.ExtrasKey
import app.gesture.GestureHandler
import app.pathparsing.PathParser
import app.paths.FilePath
import app.paths.PathBuffer
import app.security.EngineFactory
import app.session.SessionStore
import app.time.Clock
import app.touch.TouchListener

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor

import java.io.File
import java.io.Serializable
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Signature
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException

// The mode selects which behaviour the shared implementations below provide.
class ServiceFactory(val mode: Int) : CamcorderProfileProvider, ExtrasKey<Any?>, Clock, ObjectConstructor<Any>, SessionStore, EngineFactory, ServiceBinder {

    /**
     * Fixes the mode at 7, then reads the context's scaled touch slop and creates a
     * GestureDetector whose handler wraps this instance.
     */
    constructor(context: Context, listener: TouchListener) : this(7) {
        ViewConfiguration.get(context).scaledTouchSlop
        GestureDetector(context, GestureHandler(this))
    }

    companion object {
        @JvmStatic
        fun String.toFilePath(normalize: Boolean): FilePath {
            val buffer = PathBuffer()
            buffer.writeString(this)
            return PathParser.parse(buffer, normalize)
        }

        @JvmStatic
        fun fromFile(file: File): FilePath {
            // Uses the File's path string as given and parses it without normalization.
            val path = file.toString()
            return path.toFilePath(false)
        }

        @JvmStatic
        fun deleteSurroundingText(inputConnection: BatchEditor, text: Editable?, beforeLength: Int, afterLength: Int, deleteBoth: Boolean): Boolean {
            if (text == null || beforeLength < 0 || afterLength < 0) return false
            var selectionStart = Selection.getSelectionStart(text)
            var selectionEnd = Selection.getSelectionEnd(text)
            if (selectionStart == -1 || selectionEnd == -1) return false
            if (selectionStart != selectionEnd) return false
            if (deleteBoth) {
                // Lengths are counted in code points; a broken surrogate pair aborts the deletion.
                val beforeUtf16 = maxOf(beforeLength, 0)
                val beforeStart = findIndexBackward(text, selectionStart, beforeUtf16)
                val afterUtf16 = maxOf(afterLength, 0)
                val afterEnd = findIndexForward(text, selectionEnd, afterUtf16)
                if (beforeStart == -1 || afterEnd == -1) return false
                selectionStart = beforeStart
                selectionEnd = afterEnd
            } else {
                // Here the range is clamped to the text instead of failing: cursor 2 with
                // beforeLength 5 starts at 0.
                selectionStart = maxOf(selectionStart - beforeLength, 0)
                selectionEnd = minOf(selectionEnd + afterLength, text.length)
            }
            // A null result from getSpans is treated like finding no spans.
            val spans = text.getSpans(selectionStart, selectionEnd, SpanMarker::class.java) ?: return false
            if (spans.isEmpty()) return false
            for (span in spans) {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)
                // Example: range 4..5 with a span at 2..6 grows to 2..6, so no span is cut in
                // half.
                selectionStart = minOf(spanStart, selectionStart)
                selectionEnd = maxOf(spanEnd, selectionEnd)
            }
            selectionStart = maxOf(selectionStart, 0)
            selectionEnd = minOf(selectionEnd, text.length)
            // The delete runs between beginBatchEdit and endBatchEdit so the editor receives it as
            // one batched change.
            inputConnection.beginBatchEdit()
            text.delete(selectionStart, selectionEnd)
            inputConnection.endBatchEdit()
            return true
        }

        /**
         * Steps left from the index, counting code points. A low surrogate must be preceded by a
         * high one, and a lone high surrogate fails with -1. Running past the start returns 0
         * unless a pair is left open. Example: with a, b, then an emoji pair at 2..3, starting
         * from 4 with one code point returns 2.
         */
        private fun findIndexBackward(text: CharSequence, from: Int, numCodePoints: Int): Int {
            var index = from
            var remaining = numCodePoints
            val length = text.length
            if (index < 0 || length < index || remaining < 0) return -1
            var waitingForHighSurrogate = false
            while (true) {
                if (remaining == 0) return index
                index--
                if (index < 0) return if (waitingForHighSurrogate) -1 else 0
                val c = text[index]
                if (waitingForHighSurrogate) {
                    if (!Character.isHighSurrogate(c)) return -1
                    remaining--
                    waitingForHighSurrogate = false
                    continue
                }
                if (!Character.isSurrogate(c)) {
                    remaining--
                    continue
                }
                if (Character.isHighSurrogate(c)) return -1
                waitingForHighSurrogate = true
            }
        }

        /**
         * Mirrors the backward scan by stepping right: a high surrogate must be followed by a low
         * one, and a leading low surrogate fails. Reaching the end returns the length unless a
         * pair is left open.
         */
        private fun findIndexForward(text: CharSequence, from: Int, numCodePoints: Int): Int {
            var index = from
            var remaining = numCodePoints
            val length = text.length
            if (index < 0 || length < index || remaining < 0) return -1
            var waitingForLowSurrogate = false
            while (true) {
                if (remaining == 0) return index
                if (index >= length) return if (waitingForLowSurrogate) -1 else length
                val c = text[index]
                if (waitingForLowSurrogate) {
                    if (!Character.isLowSurrogate(c)) return -1
                    remaining--
                    index++
                    waitingForLowSurrogate = false
                    continue
                }
                if (!Character.isSurrogate(c)) {
                    remaining--
                    index++
                    continue
                }
                if (Character.isLowSurrogate(c)) return -1
                index++
                waitingForLowSurrogate = true
            }
        }
    }

    override fun put(id: Int, value: Serializable?) {}

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(algorithm: String, provider: Provider?): Any =
        when (mode) {
            18 -> if (provider == null) Cipher.getInstance(algorithm) else Cipher.getInstance(algorithm, provider)
            19 -> if (provider == null) KeyPairGenerator.getInstance(algorithm) else KeyPairGenerator.getInstance(algorithm, provider)
            else -> if (provider == null) Signature.getInstance(algorithm) else Signature.getInstance(algorithm, provider)
        }

    override fun now(): Long = System.currentTimeMillis()

    override fun get(facing: Int, quality: Int): CamcorderProfile? = CamcorderProfile.get(facing, quality)

    override fun hasProfile(facing: Int, quality: Int): Boolean = CamcorderProfile.hasProfile(facing, quality)

    /**
     * Returns a new, empty collection on each call.
     */
    override fun construct(): Any =
        when (mode) {
            14 -> ArrayDeque<Any>()
            15 -> ConcurrentHashMap<Any, Any>()
            else -> LinkedTreeMap<Any, Any>(true)
        }
}
