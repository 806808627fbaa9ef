package app.util2

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.os.SystemClock

import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavViewModelStoreProvider

import com.google.gson.internal.ObjectConstructor

import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.UUID
import java.util.concurrent.ConcurrentSkipListMap

import okhttp3.Protocol

import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import okio.Path

/**
 * Behaviour is chosen by kind alone: it decides which object b() and construct() return.
 */
class CryptoUtils : F0.b_2, ObjectConstructor<Any>, q2.r_2, y1.a_2 {
	
	constructor(kind: Int) {
		this.kind = kind
	}
	
	/** Reads the camera's hardware level and schedules work on the given characteristics. */
	constructor(
		camera: s.j_2,
		characteristics: t.j_2,
		source: B.u0_2,
		handler: D.j_2,
		executor: D.e_2
	) {
		// Kind 21 falls into the default branches, so b() yields a MessageDigest and construct() a
		// LinkedHashMap.
		kind = 21
		// The hardware level is read but not used further.
		(characteristics.a(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) as Int?)?.toInt()
		B1.g_2(source)
		k4.a_2.w(A.d_2(characteristics, 18))
	}
	
	val kind: Int
	
	@Throws(NoSuchAlgorithmException::class)
	override fun b(algorithm: String?, provider: Provider?): Any {
		// Kind 19 gives a KeyFactory and every other kind a MessageDigest. A null provider lets
		// the platform pick the first provider that supports the algorithm.
		return when (kind) {
			19 -> {
				if (provider == null) KeyFactory.getInstance(algorithm)
				else KeyFactory.getInstance(algorithm, provider)
			}
			
			else -> {
				if (provider == null) MessageDigest.getInstance(algorithm)
				else MessageDigest.getInstance(algorithm, provider)
			}
		}
	}
	
	override fun construct(): Any {
		// Kind 15 gives a sorted concurrent map, kind 14 an insertion-ordered set, and any other
		// kind an insertion-ordered map.
		return when(kind) {
			15 -> {
				ConcurrentSkipListMap<Any?, Any?>()
			}
			14 -> {
				LinkedHashSet<Any?>()
			}
			else -> {
				LinkedHashMap<Any?, Any?>()
			}
		}
	}
	
	override fun c(): Long {
		// Uses a monotonic clock that counts time in deep sleep and ignores wall-clock changes, so
		// differences between readings stay valid.
		return SystemClock.elapsedRealtime()
	}
	
	companion object {
		
		@JvmField
		var sharedInstance: CryptoUtils? = null
		
		@JvmField
		var altInstance: CryptoUtils? = null
		
		/**
		 * Binary-searches the newline-separated [rules] for the entry equal to the [labels]
		 * from [labelIndex] on, joined with '.'. Returns that entry, or null if there is none.
		 */
		@JvmStatic
		fun findRule(
			rules: ByteArray,
			labels: Array<ByteArray>,
			labelIndex: Int
		): String? {
			// rules must be sorted by unsigned bytes, and every entry, the last included, must end
			// with '\n'. The forward scan has no bounds check and assumes entries of at least one
			// byte.
			var low = 0
			var high = rules.size
			while (low < high) {
				// Start in the middle and scan back to the beginning of the entry.
				var mid = (low + high) / 2
				// Stopping at -1 makes the first entry start at index 0.
				while (mid > -1 && rules[mid] != '\n'.code.toByte()) {
					mid--
				}
				val entryStart = mid + 1
				
				// Scan forward to the end of the entry.
				var end = 1
				// end starts at 1, so the first byte of an entry is never taken as its terminator.
				while (rules[entryStart + end] != '\n'.code.toByte()) {
					end++
				}
				val entryEnd = entryStart + end
				val entryLength = entryEnd - entryStart
				
				var compareResult: Int
				var currentLabelIndex = labelIndex
				var currentLabelByteIndex = 0
				var byteIndex = 0
				var expectDot = false
				while (true) {
					val labelByte: Int
					if (expectDot) {
						labelByte = '.'.code
						expectDot = false
					} else {
						labelByte = labels[currentLabelIndex][currentLabelByteIndex].toInt() and 0xff
					}
					val ruleByte = rules[entryStart + byteIndex].toInt() and 0xff
					compareResult = labelByte - ruleByte
					if (compareResult != 0) break
					
					byteIndex++
					currentLabelByteIndex++
					if (byteIndex == entryLength) break
					
					if (labels[currentLabelIndex].size == currentLabelByteIndex) {
						// Reached the end of the label; continue with the next one after a dot.
						if (currentLabelIndex == labels.size - 1) break
						currentLabelIndex++
						expectDot = true
						// Set to -1 because the next pass compares the '.' and then increments
						// this to 0.
						currentLabelByteIndex = -1
					}
				}
				
				if (compareResult < 0) {
					// mid is the newline before this entry, or -1, so the entry itself drops out
					// of the range.
					high = mid
				} else if (compareResult > 0) {
					// Skips past the entry and its newline.
					low = entryEnd + 1
				} else {
					// With equal bytes up to here, the shorter side sorts first. For labels
					// ["b","c"] and entry "b.c", both sides have 0 bytes left, so "b.c" is
					// returned.
					val entryBytesLeft = entryLength - byteIndex
					var labelBytesLeft = labels[currentLabelIndex].size - currentLabelByteIndex
					for (i in currentLabelIndex + 1 until labels.size) {
						labelBytesLeft += labels[i].size
					}
					
					if (labelBytesLeft < entryBytesLeft) {
						high = mid
					} else if (labelBytesLeft > entryBytesLeft) {
						low = entryEnd + 1
					} else {
						return String(rules, entryStart, entryLength, Charsets.UTF_8)
					}
				}
			}
			return null
		}
		
		/**
		 * Converts a list of [Protocol] to a list of protocol names.
		 * Removes [Protocol.HTTP_1_0]
		 */
		@JvmStatic
		fun toProtocolNames(protocols: List<Protocol>): ArrayList<String> {
			// HTTP_1_0 is never offered, whatever the caller passes.
			val filtered = protocols.filter { it != Protocol.HTTP_1_0 }
			return filtered.mapTo(ArrayList(filtered.size)) { it.toString() }
		}
		
		/**
		 * Encodes the protocol names as a length-prefixed byte array, as used by ALPN.
		 */
		@JvmStatic
		fun encodeAlpnProtocols(protocols: List<Protocol>): ByteArray {
			// Each name gets a one-byte length prefix. [HTTP_2, HTTP_1_1] gives 0x02 "h2" 0x08
			// "http/1.1", 12 bytes in all.
			val sink = Buffer()
			for (protocol in toProtocolNames(protocols)) {
				sink.writeByte(protocol.length)
				sink.writeUtf8(protocol)
			}
			return sink.readByteArray()
		}
		
		@JvmStatic
		fun createNavBackStackEntry(
			context: Context?,
			destination: NavDestination,
			arguments: Bundle?,
			hostLifecycleState: Lifecycle.State,
			viewModelStoreProvider: NavViewModelStoreProvider?
		): NavBackStackEntry {
			// A random id keeps every entry distinct, even for the same destination and arguments.
			val id = UUID.randomUUID().toString()
			return NavBackStackEntry.create(
				context,
				destination,
				arguments,
				hostLifecycleState,
				viewModelStoreProvider,
				id,
				null
			)
		}
		
		/** Decode a byte array from padded Base64 with URL-safe or classic alphabet, or null. */
		@JvmStatic
		fun decodeBase64(base64: String): ByteString? {
			// Ignore trailing '=' padding and whitespace from the input.
			var limit = base64.length
			// Only trailing padding and whitespace are stripped, so unpadded input decodes too. An
			// '=' anywhere else makes the result null.
			while (limit > 0) {
				val c = base64[limit - 1]
				if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
					break
				}
				limit--
			}
			
			// If the input includes whitespace, this output array will be longer than necessary.
			val out = ByteArray((limit.toLong() * 6L / 8L).toInt())
			var outCount = 0
			var inCount = 0
			
			var word = 0
			for (pos in 0 until limit) {
				val c = base64[pos]
				
				val bits: Int
				// Both alphabets are accepted, even mixed in one string.
				when (c) {
					in 'A'..'Z' -> bits = c.code - 'A'.code
					in 'a'..'z' -> bits = c.code - 'a'.code + 26
					in '0'..'9' -> bits = c.code - '0'.code + 52
					'+', '-' -> bits = 62
					'/', '_' -> bits = 63
					'\n', '\r', ' ', '\t' -> continue
					else -> return null
				}
				
				// Append this char to the word.
				word = (word shl 6) or bits
				
				inCount++
				if (inCount % 4 == 0) {
					// word keeps only its low 24 bits here. Older bits shifted past 32 are
					// discarded, which is harmless.
					out[outCount++] = (word shr 16).toByte()
					out[outCount++] = (word shr 8).toByte()
					out[outCount++] = word.toByte()
				}
			}
			
			val lastWordChars = inCount % 4
			when (lastWordChars) {
				1 -> {
					// We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
					return null
				}
				
				2 -> {
					// We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
					word = word shl 12
					out[outCount++] = (word shr 16).toByte()
				}
				
				3 -> {
					// We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
					word = word shl 6
					out[outCount++] = (word shr 16).toByte()
					out[outCount++] = (word shr 8).toByte()
				}
			}
			
			// If we sized our out array perfectly, we're done.
			if (outCount == out.size) return out.toByteString()
			
			// Copy the decoded bytes to a new, right-sized array.
			return out.copyOf(outCount).toByteString()
		}
		
		/**
		 * Decodes a hex string into a [ByteString].
		 *
		 * @throws IllegalArgumentException if the string has an odd number of characters.
		 */
		@JvmStatic
		@kotlin.jvm.Throws(IllegalArgumentException::class)
		fun decodeHex(hex: String): ByteString {
			// Odd lengths are rejected before allocating. Each output byte takes two characters,
			// high nibble first.
			require(hex.length % 2 == 0) { "Unexpected hex string: $hex" }
			
			val result = ByteArray(hex.length / 2)
			for (i in result.indices) {
				val d1 = b5.b_2.a(hex[i * 2]) shl 4
				val d2 = b5.b_2.a(hex[i * 2 + 1])
				result[i] = (d1 + d2).toByte()
			}
			return result.toByteString()
		}
		
		/** Returns a [ByteString] containing the UTF-8 bytes of this. */
		@JvmStatic
		fun encodeUtf8(c: String): ByteString {
			return c.encodeUtf8()
		}
		
		/**
		 * @param curve the curve type
		 * @return a new instance for the given curve type
		 * @throws java.security.GeneralSecurityException if the curve type is not supported
		 */
		@JvmStatic
		@kotlin.jvm.Throws(GeneralSecurityException::class)
		fun forCurveType(curve: q2.l_2): CryptoUtils = when (curve.ordinal) {
			// Ordinals 0 to 2 all yield kind 17. Any other ordinal throws.
			0 -> {
				CryptoUtils(17)
			}
			1 -> {
				CryptoUtils(17)
			}
			2 -> {
				CryptoUtils(17)
			}
			else -> {
				throw GeneralSecurityException("invalid curve type: $curve")
			}
		}
		
		/**
		 * Comparing from the constant side makes a missing property return false.
		 */
		@JvmStatic
		fun isDalvikVm(): Boolean = "Dalvik" == System.getProperty("java.vm.name")
		
		/** Returns false if the file name of [path] ends with ".class", ignoring case. */
		@JvmStatic
		fun isNotClassFile(path: Path): Boolean {
			return !path.name.endsWith(".class", ignoreCase = true)
		}
		
		/** Returns a [ByteString] holding a copy of all of [bytes]. */
		@JvmStatic
		fun byteStringOf(bytes: ByteArray): ByteString {
			return bytes.toByteString(0, bytes.size)
		}
	}
	
	
}
