/*
 * Renders the scrollable profile-editing form: an avatar with a picker button, three editable text
 * fields and a read-only handle line. The composable owns no state. The caller passes read-only
 * State for the picked image URI and the loaded user, plus MutableState for the first name, last
 * name and bio. Each field writes its MutableState on every keystroke, so the caller can read the
 * current text directly. Tapping the picker button only launches the caller's launcher, and the
 * chosen image reaches this view again only through selectedAvatarUri.
 */
package app.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.ui.compose.LabeledTextField
import app.ui.compose.LargeAvatar
import coil.compose.AsyncImage
import com.tortara.app.R
import com.tortara.app.domain.model.CurrentUser

@Composable
fun EditProfileContent(
    avatarPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    selectedAvatarUri: State<Uri?>,
    currentUser: State<CurrentUser?>,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    bio: MutableState<String>,
    padding: PaddingValues
) {
    // The Scaffold padding is applied outside the scroll. imePadding comes after verticalScroll,
    // so it adds bottom space to the scrolled content while the keyboard is open, and the lower
    // fields can still scroll above it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The button's BottomEnd alignment overrides the box's TopStart default, so it overlays
        // the lower corner of whichever avatar is shown.
        Box(contentAlignment = Alignment.TopStart) {
            // A freshly picked URI takes precedence over the user's stored avatar, so the preview
            // switches as soon as the caller updates the state.
            if (selectedAvatarUri.value != null) {
                // Crop fills the 80dp circle without distortion and trims any overflow.
                AsyncImage(
                    model = selectedAvatarUri.value,
                    contentDescription = stringResource(R.string.edit_profile_avatar_cd),
                    modifier = Modifier.size(80.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Initials come from the handle's first two characters, uppercased: "maria" gives
                // "MA" and "k" gives "K". A missing user or handle falls back to "??".
                LargeAvatar(
                    avatar = currentUser.value?.avatar,
                    initials = currentUser.value?.handle?.take(2)?.uppercase()
                        ?: "??"
                )
            }
            // Opens the picker for a new avatar image
            IconButton(
                onClick = { avatarPickerLauncher.launch("image/*") },
                modifier = Modifier.align(Alignment.BottomEnd)
            ) { CameraIconLambda.INSTANCE.invoke(currentComposer, 0) }
        }
        Spacer(modifier = Modifier.height(32.dp))
        LabeledTextField(
            value = firstName.value,
            onValueChange = { firstName.value = it },
            label = stringResource(R.string.edit_profile_first_name),
            modifier = Modifier.fillMaxWidth(),
            imeAction = ImeAction.Next
        )
        Spacer(modifier = Modifier.height(16.dp))
        LabeledTextField(
            value = lastName.value,
            onValueChange = { lastName.value = it },
            label = stringResource(R.string.edit_profile_last_name),
            modifier = Modifier.fillMaxWidth(),
            imeAction = ImeAction.Next
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Unlike the two name fields, the bio allows multiple lines and ends with Done instead of
        // moving on with Next.
        LabeledTextField(
            value = bio.value,
            onValueChange = { bio.value = it },
            label = stringResource(R.string.edit_profile_bio),
            modifier = Modifier.fillMaxWidth(),
            imeAction = ImeAction.Done,
            singleLine = false
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Until a user is loaded, the handle is blank, so the line ends in a bare "@".
        Text(
            text = "${stringResource(R.string.edit_profile_username)}: @${currentUser.value?.handle ?: ""}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
