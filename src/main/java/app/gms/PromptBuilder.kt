/*
 * One class takes four roles, chosen by its constructor and recorded in type, and reuses primary,
 * secondary, tertiary and index differently in each. In the decoder role it walks a descriptor's
 * elements that are present in a Bundle and reads each one through a per-name entry map. build
 * validates a title, an authenticator combination and a negative text before creating
 * PromptSettings. The getInstance singleton queues IPC requests on a replaceable connection
 * object, and the codeword-grid role prunes columns in trimCandidates and prints them as a table
 * in toString. Each method casts the fields to the types its own role stores, so a call made under
 * another role fails with ClassCastException.
 */
package app.gms

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.navigation.S_2
import barcode.CodeBounds
import barcode.CodewordData
import barcode.IndicatorColumn
import biometric.AuthenticatorChecks
import common.TypedPair
import descriptorutil.DescriptorChecks
import java.util.Formatter
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlin.math.max
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import prompt.PromptSettings
import tasks.PendingTask
import threading.ThreadNameFactory

class PromptBuilder : Decoder {
    /**
     * Role tag fixed by the constructor: 0 for the context and executor form, 1 for the bundle
     * decoder, 2 for the codeword grid and 3 for the empty form; only toString branches on it.
     */
    @JvmField
    val type: Int
    @JvmField
    var primary: Any?
    @JvmField
    var secondary: Any?
    @JvmField
    var tertiary: Any?
    @JvmField
    var index = 0

    /**
     * Starting index at -1 makes the first decodeElementIndex check element 0, and primary pairs
     * the bundle with the name-to-entry map that readValue looks up.
     */
    constructor(bundle: Bundle, args: LinkedHashMap<*, *>) {
        type = 1
        index = -1
        secondary = ""
        tertiary = J4.a_2.a
        primary = TypedPair(19, bundle, args)
    }

    /**
     * Keeps the application context rather than the one passed in, and starts with a connection
     * object in tertiary that enqueue replaces once it stops accepting requests.
     */
    constructor(context: Context, executor: ScheduledExecutorService) {
        type = 0
        tertiary = ActivityComponent2(this)
        index = 1
        secondary = executor
        primary = context.applicationContext
    }

    constructor() {
        type = 3
        primary = null
        secondary = null
        tertiary = null
        index = 0
    }

    /**
     * Allocates count + 2 slots, so count 3 gives 5 entries, and toString falls back from slot 0
     * to slot 4 (index + 1) to find a column to size its rows by.
     */
    constructor(metadata: CodewordData, bounds: CodeBounds) {
        type = 2
        primary = metadata
        val columnCount = metadata.count
        index = columnCount
        tertiary = bounds
        val columns = arrayOfNulls<androidx.room.d_2>(columnCount + 2)
        secondary = columns
    }

    companion object {
        @JvmField
        var instance: PromptBuilder? = null

        @JvmStatic
        @Synchronized
        fun getInstance(applicationContext: Context): PromptBuilder {
            // Synchronized, so concurrent first calls create only one instance; later calls ignore
            // their context argument and return the cached one.
            if (instance == null) {
                // A single scheduler thread with named threads, wrapped so callers cannot
                // reconfigure it.
                val executor = Executors.unconfigurableScheduledExecutorService(
                    Executors.newScheduledThreadPool(
                        1,
                        ThreadNameFactory("MessengerIpcClient")
                    )
                )
                instance = PromptBuilder(applicationContext, executor)
            }
            return instance!!
        }
    }
    
    /**
     * Returns itself for any descriptor, so nested structures are decoded from the same bundle and
     * the same cursor.
     */
    override fun a(descriptor: SerialDescriptor): PromptBuilder {
        return this 
    }

    fun build(): PromptSettings {
        // The title is read from primary, and both null and empty values fail.
        if (TextUtils.isEmpty(primary as String?)) {
            throw IllegalArgumentException("Title must be set and non-empty.")
        }
        // The message maps the known combined values to readable names, e.g. 32783 prints as
        // BIOMETRIC_STRONG | DEVICE_CREDENTIAL, and any other value prints as the raw number.
        if (!AuthenticatorChecks.isSupported(index)) {
            val authenticators = index
            throw IllegalArgumentException(
                "Authenticator combination is unsupported on API " + Build.VERSION.SDK_INT + ": " +
                    when (authenticators) {
                        15 -> "BIOMETRIC_STRONG"
                        255 -> "BIOMETRIC_WEAK"
                        32768 -> "DEVICE_CREDENTIAL"
                        32783 -> "BIOMETRIC_STRONG | DEVICE_CREDENTIAL"
                        33023 -> "BIOMETRIC_WEAK | DEVICE_CREDENTIAL"
                        else -> authenticators.toString()
                    }
            )
        }
        val authenticators = index
        // Zero means no authenticators were chosen, and it is treated as not allowing device
        // credential.
        val credentialAllowed = if (authenticators != 0) {
            AuthenticatorChecks.allowsDeviceCredential(authenticators)
        } else {
            false
        }
        // Together these two checks make negative text required exactly when device credential is
        // not allowed and forbidden when it is.
        if (TextUtils.isEmpty(tertiary as String?) && !credentialAllowed) {
            throw IllegalArgumentException("Negative text must be set and non-empty.")
        }
        if (!TextUtils.isEmpty(tertiary as String?) && credentialAllowed) {
            throw IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.")
        }
        return PromptSettings(primary as String?, secondary as String?, tertiary as String?, index)
    }

// 1. decodeBoolean()
fun decodeBoolean(): Boolean = readValue() as Boolean
// 2. decodeByte()
fun decodeByte(): Byte = readValue() as Byte
// 3. decodeChar()
fun decodeChar(): Char = readValue() as Char
// 4. decodeDouble()
fun decodeDouble(): Double = readValue() as Double
// 5. decodeElementIndex()
fun decodeElementIndex(descriptor: SerialDescriptor): Int {
    // Scans forward from the last returned position and skips elements whose names are absent from
    // the bundle; past the last element it returns -1 and leaves index unchanged. With elements a,
    // b, c, only c in the bundle and index -1, it returns 2.
    var i = index
    var name: String
    do {
        i++
        if (i >= descriptor.elementsCount) return -1
        name = descriptor.getElementName(i)
        val args = primary as TypedPair
    } while (!(args.first as Bundle).containsKey(name))
    // Storing the position and the name lets the next decode call read this element through
    // readValue.
    index = i
    secondary = name
    return i
}
// 6. decodeFloat()
fun decodeFloat(): Float = readValue() as Float
// 7. decodeInline()
fun decodeInline(descriptor: SerialDescriptor): PromptBuilder {
    // For an inline class the single wrapped element is read under its own name, and index 0 makes
    // a later scan resume at element 1.
    if (DescriptorChecks.isInlineClass(descriptor)) {
        secondary = descriptor.getElementName(0)
        index = 0 
    }
    return this
}
// 8. decodeInt()
fun decodeInt(): Int = readValue() as Int
// 9. decodeLong()
fun decodeLong(): Long = readValue() as Long
// 10. decodeShort()
fun decodeShort(): Short = readValue() as Short
// 11. decodeString()
fun decodeString(descriptor: SerialDescriptor): String = readValue() as String

// Reads the current element's value from the argument bundle
fun readValue(): Any {
    // The entry stored for the current name extracts the value from the bundle; a missing entry or
    // a null result throws IllegalStateException through error.
    val name = secondary as String 
    val args = primary as TypedPair
    
    val entry = (args.second as LinkedHashMap<*, *>)[name] as S_2?
    val res = entry?.a(name, args.first as Bundle)
    return res ?: error("Unexpected null value for non-nullable argument $name")
}
    
    @Synchronized
    fun enqueue(q: IpcRequest): PendingTask {
        // Level 3 is Log.DEBUG.
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            "Queueing ".plus(q.toString())
        }
        // When the current connection refuses the request, a new connection replaces it and takes
        // the request; the returned task completes through the request's completion.
        if (!(tertiary as ActivityComponent2).offer(q)) {
            val connection = ActivityComponent2(this)
            tertiary = connection
            connection.offer(q)
        }
        return q.completion.task
    }
    
    // Clears codewords whose row numbers do not fit the sequence of their neighbours.
    fun trimCandidates(d: androidx.room.d_2?) {
        if (d != null) {
            val column = d as IndicatorColumn
            val codewords = column.c as Array<CodewordData?>
            // Every codeword refreshes its row first, and only then does applyMetadata receive the
            // whole column.
            for (codeword in codewords) {
                codeword?.updateRow()
            }
            val metadata = primary as CodewordData
            column.applyMetadata(codewords, metadata)
            val bounds = column.b as CodeBounds
            val leading = column.isLeading
            // A leading column bounds the scan with the first start and end points, any other
            // column with the second, and their y coordinates become codeword indices.
            val start = if (leading) bounds.firstStart else bounds.secondStart
            val end = if (leading) bounds.firstEnd else bounds.secondEnd
            val firstRow = column.rowToIndex(start.y.toInt())
            val lastRow = column.rowToIndex(end.y.toInt())
            // Starting at -1 lets a first codeword with row 0 count as the next row (difference
            // 1).
            var previousRow = -1
            var runLength = 0
            var maxRunLength = 1
            for (row in firstRow until lastRow) {
                val codeword = codewords[row]
                if (codeword != null) {
                    val rowNumber = codeword.row
                    var difference = rowNumber - previousRow
                    // A codeword on the same row as the last kept one extends the current run;
                    // maxRunLength only absorbs a run when the row advances by exactly 1.
                    if (difference == 0) {
                        runLength++
                    } else {
                        if (difference == 1) {
                            maxRunLength = max(maxRunLength, runLength)
                            previousRow = codeword.row
                        } else {
                            // A codeword is dropped when its row goes backwards, reaches
                            // metadata.row or jumps further than the current index.
                            if (difference < 0 || rowNumber >= metadata.row || difference > row) {
                                codewords[row] = null
                                continue
                            }
                            // When runs exceeded 2, the jump is widened by the longest run minus
                            // 2: difference 2 with maxRunLength 4 becomes 4, so the previous 4
                            // slots must all be empty for the codeword to stay.
                            if (maxRunLength > 2) {
                                difference *= maxRunLength - 2
                            }
                            var occupied = difference >= row
                            var offset = 1
                            while (offset <= difference && !occupied) {
                                occupied = codewords[row - offset] != null
                                offset++
                            }
                            if (occupied) {
                                codewords[row] = null
                                continue
                            }
                            previousRow = codeword.row
                        }
                        // Every accepted row change starts a new run of one.
                        runLength = 1
                    }
                }
            }
        }
    }
    
    override fun toString(): String {
        return when (type) {
            2 -> {
                val array = secondary as Array<androidx.room.d_2?>
                // Slot 0, or slot index + 1 when slot 0 is empty, sets how many codeword rows are
                // printed; if both are empty, the !! throws.
                var currentCwBuilderForArray = array[0]
                if (currentCwBuilderForArray == null) {
                    currentCwBuilderForArray = array[index + 1]
                }
                Formatter().use { formatter ->
                    for (i in (currentCwBuilderForArray!!.c as Array<CodewordData?>).indices) {
                        formatter.format("CW %3d:", i)
                        // One cell is printed per column slot, including both extra slots; row 5
                        // with value 12 prints "   5| 12", and a missing column or codeword prints
                        // a blank cell.
                        for (j in 0 until index + 2) {
                            val d: androidx.room.d_2? = array[j]
                            if (d == null) {
                                formatter.format("    |   ")
                            } else {
                                val cw = (d.c as Array<CodewordData?>)[i]
                                if (cw == null) {
                                    formatter.format("    |   ")
                                } else {
                                    formatter.format(" %3d|%3d", cw.row, cw.value)
                                }
                            }
                        }
                        formatter.format("%n")
                    }
                    formatter.toString()
                }
            }
            else -> super.toString()
        }
    }
}
