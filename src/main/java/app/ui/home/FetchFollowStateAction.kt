/*
 * Runs fetchAction on user.id and stores its Boolean result in output.
 */
package app.ui.home

import androidx.compose.runtime.MutableState
import com.tortara.app.domain.model.User

internal suspend fun FetchFollowStateAction(
    fetchAction: suspend (String) -> Boolean,
    user: User,
    output: MutableState<Boolean>
) { output.value = fetchAction(user.id) }
