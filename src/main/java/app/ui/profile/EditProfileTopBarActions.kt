/*
 * Shows the save action on the profile-editing top bar. While the loading state is true, a small
 * accent spinner takes the button's place. Otherwise a check button builds an ActionHandler from
 * the view model and the three field states, then invokes it on each tap.
 */
package app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.compose.ActionHandler
import app.ui.theme.AppColors
import com.tortara.app.ui.viewmodel.EditProfileViewModel

@Composable
fun RowScope.EditProfileTopBarActions(viewModel: EditProfileViewModel, isLoading: State<Boolean>, nameState: MutableState<String>, emailState: MutableState<String>, bioState: MutableState<String>) {
    // Reading isLoading.value makes this recompose whenever loading flips. The spinner and the
    // button are never shown together, so the check cannot be tapped while loading is true.
    if (isLoading.value) CircularProgressIndicator(modifier = Modifier.padding(16.dp), color = AppColors.accent, strokeWidth = 2.dp)
    else IconButton(onClick = { ActionHandler(viewModel, nameState, emailState as MutableState<String?>, bioState as MutableState<String?>).invoke() }, content = { Icon(Icons.Default.Check, contentDescription = stringResource(com.tortara.app.R.string.t_pldmvn), tint = AppColors.accent) })
}
