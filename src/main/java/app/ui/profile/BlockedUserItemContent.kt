/*
 * Shows a blocked user as plain display-name text when kind is 0, and as a 40 dp avatar for any
 * other kind.
 */
package app.ui.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.tortara.app.domain.model.BlockedUser
import app.ui.compose.Avatar

class BlockedUserItemContent(
    val user: BlockedUser,
    val kind: Int,
) {
    @Composable
    fun Content() {
        when (kind) {
            0 -> {
                Text(
                    text = user.displayName,
                )
            }
            else -> {
                Avatar(
                    avatar = user.avatar,
                    initials = user.displayName.take(1).uppercase(),
                    size = 40.dp,
                )
            }
        }
    }
}
