/*
 * Composes the own-profile screen and the card showing the user's quant address. ProfileScreen
 * collects AuthViewModel.currentUser as Compose state, starting from null. It starts one refresh
 * of that user and passes the state and the callbacks to ProfileContent inside a transparent
 * Scaffold. QuantAddressCard keeps two local flags, copied and showQr. The header button, the copy
 * row, the reset effect and the QR section all read and write those two flags.
 */
@file:JvmName("ProfileScreens")
@file:JvmMultifileClass

package app.ui.profile

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.theme.ModifierFactory
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.AuthViewModel

/**
 * The own-profile screen: the signed-in user (refreshed from the server on entry) as
 * ProfileContent shows it, with the edit button in the header. onLogout runs after the logout.
 */
@Composable
fun ProfileScreen(modifier: Modifier, onBack: () -> Unit, onEditProfile: () -> Unit, onLogout: () -> Unit, authViewModel: AuthViewModel) {
    // The initial null means ProfileContent is first drawn with no user. The State object itself
    // is passed on rather than its value, so new user values reach the content without
    // ProfileScreen reading them.
    val userState = authViewModel.currentUser.collectAsState(initial = null)
    // The effect is keyed on authViewModel, so recomposition does not restart the refresh. It
    // starts when the screen enters composition and again only if a different view model instance
    // is passed. The effect's coroutine scope is handed to the action as the receiver.
    LaunchedEffect(authViewModel) { RefreshCurrentUserAction(authViewModel, null).invoke(this, null) }
    // The container colour is transparent so whatever is drawn behind the screen shows through.
    // The Scaffold's content padding is forwarded to the lambda that ProfileContent returns.
    Scaffold(modifier = modifier, containerColor = Color.Transparent) { padding ->
        ProfileContent(onBack, { EditIconContent(onEditProfile).invoke(currentComposer, 0) }, authViewModel, onLogout, userState)(padding)
    }
}

/**
 * The own quant address: tap the value to copy it (the check mark resets after a moment), and
 * show or hide it as a QR code for others to scan.
 */
@Composable
fun QuantAddressCard(address: String) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // Both flags survive recomposition but reset to false when the card leaves composition.
    val copied = remember { mutableStateOf(false) }
    val showQr = remember { mutableStateOf(false) }
    // The effect restarts whenever copied flips in either direction, so it also runs once with
    // copied false. Leaving composition cancels a reset that has not yet happened.
    LaunchedEffect(copied.value) { CopiedResetEffect(copied)() }
    Column(ModifierFactory.cardModifier(16, Modifier.fillMaxWidth()), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(Modifier.fillMaxWidth().padding(start = 14.dp, end = 4.dp, top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.quant_address_title), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1f))
            // The label below reads this same flag, so it switches between the show and hide
            // strings on each tap.
            TextButton(onClick = { showQr.value = !showQr.value }) {
                Text(stringResource(if (showQr.value) R.string.hide_qr else R.string.show_qr))
            }
        }
        // The copy row gets the same copied state that the reset effect watches, so setting it
        // here is what starts the reset.
        CopyableValueRow(context, address, haptic, copied)()
        // The QR section animates in and out and stays composed only while visible or animating.
        AnimatedVisibility(visible = showQr.value) { AddressCardVisibility(address) }
        Spacer(Modifier.height(12.dp))
    }
}
