package app.ui

import G4.Y
import G4.c0_2
import G4.o0_2
import G4.p0_2
import android.net.Uri
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.navigation.NavController
import app.ui.compose.NavigationHandler
import com.tortara.app.service.FcmTokenRegistrar
import com.tortara.app.ui.MainActivity
import com.tortara.app.ui.navigation.NavRoutes
import com.tortara.app.ui.viewmodel.AppLockViewModel
import com.tortara.app.ui.viewmodel.ChatListViewModel
import com.tortara.app.ui.viewmodel.CreateGroupViewModel
import com.tortara.app.ui.viewmodel.EditProfileViewModel
import com.tortara.app.ui.viewmodel.HomeViewModel
import com.tortara.app.ui.viewmodel.VerifyIdentityViewModel
import kotlin.jvm.internal.ClassReference
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * One-argument callbacks; [kind] selects the action, [owner] is the object it works on.
 */
class ViewModelCallback(val owner: Any, val kind: Int) : (Any?) -> Any? {
    /**
     * The argument is cast per kind; a mismatched argument throws ClassCastException at call time.
     */
    override fun invoke(a: Any?): Any? = when (kind) {
        // Hands a non-blank chat id to MainActivity
        0 -> {
            val chatId = a as String
            // Blank chat ids are ignored, so a pending chat is never replaced by an empty one.
            if (!chatId.isBlank()) {
                (owner as MainActivity).pendingChatId.value = chatId
            }
            Unit
        }
        // Descriptor elements of a polymorphic serializer: "type" and "value"
        1 -> {
            val builder = a as E4.a_2
            E4.a_2.a(builder, "type", o0_2.b)
            E4.a_2.a(
                builder, "value",
                K1.a_2.g(
                    "kotlinx.serialization.Polymorphic<" + ((owner as C4.c_2).a as ClassReference).simpleName + ">",
                    E4.j_2.b, arrayOf<SerialDescriptor>()
                )
            )
            // The annotation list is reset to empty after the elements are added.
            builder.b = emptyList()
            Unit
        }
        // Opens the group chat
        2 -> {
            (owner as NavController)
                .navigate(
                    NavRoutes.GroupChat(a as String),
                    NavigationHandler(14)
                )
            Unit
        }
        3 -> {
            (owner as AppLockViewModel).submitSecret(a as String)
            Unit
        }
        // "name: serialName" of the element at the given index
        4 -> {
            val index = a as Int
            val descriptor = owner as E4.g_2
            "${descriptor.f[index]}: ${descriptor.g[index].a()}"
        }
        // Copies the captured annotations into the descriptor builder
        5 -> {
            (a as E4.a_2).b = (owner as Y).b
            Unit
        }
        // "name: serialName" of the element at the given index
        6 -> {
            val index = a as Int
            val descriptor = owner as c0_2
            "${descriptor.e[index]}: ${descriptor.g(index).a()}"
        }
        // Descriptor elements of a triple: "first", "second" and "third"
        7 -> {
            val builder = a as E4.a_2
            val serializer = owner as p0_2
            E4.a_2.a(builder, "first", serializer.a.descriptor)
            E4.a_2.a(builder, "second", serializer.b.descriptor)
            E4.a_2.a(builder, "third", serializer.c.descriptor)
            Unit
        }
        8 -> {
            (owner as ChatListViewModel).setSearchQuery(a as String)
            Unit
        }
        9 -> {
            (owner as HomeViewModel).searchUsers(a as String)
            Unit
        }
        // Draws the content, then the brush over it with SrcAtop
        10 -> (a as ContentDrawScope).run {
            // The content is drawn first, so SrcAtop tints only the pixels the content already
            // covers.
            drawContent()
            drawRect(
                brush = (owner as Brush),
                blendMode = BlendMode.SrcAtop
            )
        }
        // Uses a picked image as the avatar
        11 -> {
            // The picker returns null when cancelled; in that case the avatar is left as it is.
            val uri = a as Uri?
            if (uri != null) {
                (owner as EditProfileViewModel).selectAvatar(uri)
            }
            Unit
        }
        12 -> {
            (owner as CreateGroupViewModel).setSearchQuery(a as String)
            Unit
        }
        13 -> {
            (owner as VerifyIdentityViewModel).verifyFingerprint(a as String)
            Unit
        }
        // Semantics of an image with a content description
        14 -> {
            val receiver = a as SemanticsPropertyReceiver
            receiver.contentDescription = owner as String
            // The role is set along with the description, so accessibility services announce the
            // element as an image.
            receiver.role = Role.Image
            Unit
        }
        // Records that an I/O error happened
        15 -> {
            (owner as Y0.g_2).l = true
            Unit
        }
        else -> FcmTokenRegistrar.registerToken(owner as FcmTokenRegistrar, a as String)
    }
}
