package app.ui.call

import actions.DescriptorBuilder

import androidx.compose.ui.layout.Placeable

import app.callactions.CallActionHandler
import app.json.ElementDescriptorBuilder

import com.tortara.app.crypto.Dilithium3
import com.tortara.app.crypto.DoubleRatchet
import com.tortara.app.crypto.FileEncryption
import com.tortara.app.crypto.HashUtils
import com.tortara.app.crypto.HybridKeyExchange
import com.tortara.app.crypto.HybridSignature
import com.tortara.app.crypto.KeyTransparencyVerifier
import com.tortara.app.crypto.Kyber1024
import com.tortara.app.crypto.MessageEncryption
import com.tortara.app.crypto.RatchetStorageImpl
import com.tortara.app.crypto.Secp256k1
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.domain.model.BlockedUser
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.User

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

import kotlin.jvm.functions.Function1 as ValueCallback

import org.webrtc.SurfaceViewRenderer

/**
 * kind picks one mapping. p1 must have the type that branch casts to, or a ClassCastException is
 * thrown.
 */
class MappingFunction(val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Releases the renderer and yields Unit, not a value.
            0 -> {
                (p1 as SurfaceViewRenderer).release()
                Unit
            }
            1 -> (p1 as Call).id
            2 -> (p1 as DecryptedMessage).id
            // Registers the five JSON element kinds by name, each with ValueCallback 20 to 24. The
            // call order sets the element order.
            3 -> {
                val builder = p1 as DescriptorBuilder
                builder.element("JsonPrimitive", ElementDescriptorBuilder(ValueCallback(20)))
                builder.element("JsonNull", ElementDescriptorBuilder(ValueCallback(21)))
                builder.element("JsonLiteral", ElementDescriptorBuilder(ValueCallback(22)))
                builder.element("JsonObject", ElementDescriptorBuilder(ValueCallback(23)))
                builder.element("JsonArray", ElementDescriptorBuilder(ValueCallback(24)))
                Unit
            }
            4 -> JsonObject.c(p1 as Map.Entry<String, JsonElement>)
            5 -> (p1 as Chat).id
            6 -> (p1 as User).id
            7 -> (p1 as BlockedUser).id
            // Items are joined with single spaces; an empty list gives an empty string.
            8 -> (p1 as List<*>).joinToString(" ")
            9 -> {
                // Places nothing.
                p1 as Placeable.PlacementScope
                Unit
            }
            // Returns the input unchanged once the cast succeeds.
            10 -> p1 as CallActionHandler
            11 -> Dilithium3.formatByte(p1 as Byte)
            12 -> DoubleRatchet.formatString(p1 as String)
            13 -> FileEncryption.formatByte(p1 as Byte)
            14 -> FileEncryption.encodeByte(p1 as Byte)
            15 -> HashUtils.formatByte(p1 as Byte)
            16 -> HashUtils.formatEntry(p1 as Map.Entry<String, String>)
            17 -> HybridKeyExchange.formatByte(p1 as Byte)
            18 -> HybridSignature.formatByte(p1 as Byte)
            19 -> KeyTransparencyVerifier.formatByte(p1 as Byte)
            20 -> Kyber1024.formatByte(p1 as Byte)
            21 -> MessageEncryption.formatByte(p1 as Byte)
            22 -> RatchetStorageImpl.byteToHex(p1 as Byte)
            23 -> Secp256k1.formatByte(p1 as Byte)
            24 -> SecureKeyStorage.formatByte(p1 as Byte)
            25 -> SecureKeyStorage.encodeByte(p1 as Byte)
            26 -> SecureKeyStorage.byteToString(p1 as Byte)
            27 -> SecureKeyStorage.renderByte(p1 as Byte)
            28 -> SecureKeyStorage.printByte(p1 as Byte)
            else -> SecureKeyStorage.formatEntry(p1 as Map.Entry<String, String>)
        }
    }
}
