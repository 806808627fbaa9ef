@file:JvmName("ScreenTitles")

package app.ui.users

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.tortara.app.R

/** Title of the user list's top bar. */
val userListTitle: @Composable () -> Unit = { Text(stringResource(R.string.userlist_title), fontWeight = FontWeight.Bold) }

/** Title of the new-chat screen's top bar. */
val newChatTitle: @Composable () -> Unit = { Text(stringResource(R.string.users_new_chat_title), fontWeight = FontWeight.Bold) }

/** Title of the create-group screen's top bar. */
val createGroupTitle: @Composable () -> Unit = { Text(stringResource(R.string.users_create_group_title), fontWeight = FontWeight.Bold) }
