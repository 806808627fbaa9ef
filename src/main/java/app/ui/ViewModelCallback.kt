/*
 * Routes a single argument to one of several actions chosen by kind, such as updating activity
 * state, navigating, forwarding text to a view model, drawing or setting semantics. Each branch
 * casts owner and argument to the types it needs, so a mismatched pairing throws a
 * ClassCastException.
 */
package app.ui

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

/**
 * One-argument callbacks; [kind] selects the action, [owner] is the object it works on.
 */
class ViewModelCallback(val owner: Any, val kind: Int) : (Any?) -> Unit {
    /**
     * Any kind not matched below, including 1 and 4 to 7, falls to the last branch and registers
     * the argument as a token.
     */
    override fun invoke(a: Any?): Unit = when (kind) {
        // Hands a non-blank chat id to MainActivity
        0 -> {
            val chatId = a as String
            // A whitespace-only id such as "  " counts as blank, so the current chat id stays
            // unchanged.
            if (!chatId.isBlank()) {
                (owner as MainActivity).chatIdState.value = chatId
            }
            Unit
        }
        // Opens the group chat
        2 -> {
            (owner as NavController)
                .navigate(
                    NavRoutes.GroupChat(a as String)
                ) { NavigationHandler(14)(this) }
            Unit
        }
        // The entered secret goes to the app lock view model unchanged.
        3 -> {
            (owner as AppLockViewModel).submitSecret(a as String)
            Unit
        }
        // Kinds 8, 9, 12 and 13 forward the string unchanged to a search or verification method,
        // and an empty string is passed on as well.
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
            // Drawing the content first lets SrcAtop paint the brush only where that content
            // already has pixels, so transparent areas stay clear.
            drawContent()
            drawRect(
                brush = (owner as Brush),
                blendMode = BlendMode.SrcAtop
            )
        }
        // Uses a picked image as the avatar
        11 -> {
            // A null uri leaves the avatar unchanged.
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
            // With this role, accessibility services can announce the element as an image together
            // with its description.
            receiver.role = Role.Image
            Unit
        }
        else -> (owner as FcmTokenRegistrar).register(a as String)
    }
}
