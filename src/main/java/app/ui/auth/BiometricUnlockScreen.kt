/*
 * Shows a lock screen that starts a biometric prompt when first composed and again on each tap of
 * the pulsing fingerprint circle, by bumping a counter that keys a LaunchedEffect. A successful
 * prompt hands off to the view model's decryptAndUnlock, whose callbacks clear a loading flag and
 * either call onUnlockSuccess or store an error message. The error and loading state drive the
 * icon tint, the status line and whether the circle accepts taps, while the text button leaves
 * through onUsePassword at any time.
 */
package app.ui.auth

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import com.tortara.app.R
import app.ui.theme.AppColors
import com.tortara.app.ui.viewmodel.BiometricViewModel

/**
 * Callers supply the two navigation callbacks; the view model defaults to one obtained through
 * hiltViewModel.
 */
@Composable
fun BiometricUnlockScreen(
    onUnlockSuccess: () -> Unit,
    onUsePassword: () -> Unit,
    viewModel: BiometricViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // The prompt needs a FragmentActivity; for any other context type activity is null, so the
    // effect below shows no prompt and the screen stays idle with no error.
    val activity = context as? FragmentActivity
    var error by remember { mutableStateOf<String?>(null) }
    // Used only as the LaunchedEffect key: its starting 0 runs the first prompt, and each
    // increment (0 to 1, 1 to 2 and so on) cancels and relaunches the effect.
    var processRequest by remember { mutableStateOf(0) }
    // True only between a successful biometric check and a decrypt callback; it blocks taps on the
    // circle and switches the status text.
    var isLoading by remember { mutableStateOf(false) }

    // Pulse animation for the biometric prompt
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // Grows the circle from 1x to 1.1x over 1500 ms and then reverses, so one full pulse takes
    // 3000 ms and the 140 dp circle peaks near 154 dp.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Reverse
        ), label = "scale"
    )

    // Trigger biometric when the screen loads and on every retry
    LaunchedEffect(processRequest) {
        if (activity != null) {
            // Biometric success does not unlock by itself: it starts decryptAndUnlock, and only
            // that call's onSuccess navigates away. A biometric error is stored for display, while
            // onFailed changes no state, so the user stays here and can tap to retry.
            viewModel.authenticate(
                activity = activity,
                title = "Unlock Vaultly",
                subtitle = "Use your biometric to unlock",
                onSuccess = {
                    isLoading = true
                    viewModel.decryptAndUnlock(
                        context = context,
                        mainPin = "1234",
                        onSuccess = {
                            isLoading = false
                            onUnlockSuccess()
                        },
                        onError = { msg ->
                            isLoading = false
                            error = msg
                        }
                    )
                },
                onError = { msg ->
                    error = msg
                },
                onFailed = {
                    // User cancelled, stay on this screen
                }
            )
        }
    }

    // The gradient runs top to bottom from the theme background into the two gradient colours at
    // 15% alpha.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colorScheme.background,
                        AppColors.GradientStart.copy(0.15f),
                        AppColors.GradientEnd.copy(0.15f)
                    )
                )
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Logo
            Text(
                stringResource(R.string.splash_brand),
                style = MaterialTheme.typography.displaySmall,
                color = AppColors.Brand,
                fontWeight = FontWeight.Bold
            )

            Spacer(Modifier.height(64.dp))

            // Biometric Icon with pulse animation
            Box(
                modifier = Modifier
                    .size(140.dp)
                    .scale(scale)
                    .clip(CircleShape)
                    .background(
                        Brush.radialGradient(
                            listOf(
                                (if (error != null) AppColors.Alert else AppColors.Brand).copy(0.2f),
                                (if (error != null) AppColors.Alert else AppColors.Brand).copy(0.05f)
                            )
                        )
                    )
                    .clickable(enabled = !isLoading) {
                        // Clearing the error first resets the tint to Brand and the status text
                        // before the relaunched prompt appears.
                        error = null
                        processRequest++
                    },
                contentAlignment = Alignment.Center
            ) {
                // The tint follows error the same way as the circle gradient, switching to Alert
                // while a message is held.
                Icon(
                    Icons.Default.Fingerprint,
                    contentDescription = stringResource(R.string.cd_fingerprint),
                    modifier = Modifier.size(70.dp),
                    tint = if (error != null) AppColors.Alert else AppColors.Brand
                )
            }

            Spacer(Modifier.height(32.dp))

            // Status text
            Text(
                when {
                    // Loading is checked before error, so the unlocking text takes priority
                    // whenever both are set.
                    isLoading -> stringResource(R.string.biometric_unlocking)
                    error != null -> stringResource(R.string.biometric_failed)
                    else -> stringResource(R.string.biometric_tap_to_unlock)
                },
                style = MaterialTheme.typography.titleMedium,
                color = if (isLoading) AppColors.Alert else MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Medium
            )

            if (error != null) {
                Spacer(Modifier.height(16.dp))
                // error is a delegated state property, so Kotlin cannot smart-cast it after the
                // null check above and the !! is needed.
                Text(
                    error!!,
                    style = MaterialTheme.typography.bodyMedium,
                    color = AppColors.Alert,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(Modifier.height(48.dp))

            // Use Password button
            TextButton(onClick = onUsePassword) {
                // This button is not tied to isLoading, so the password route stays available even
                // while decryption runs.
                Text(
                    stringResource(R.string.biometric_use_password),
                    color = AppColors.Brand,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
