/*
 * Puts a full-screen lock over the app and runs the unlock flow behind it. AppLockOverlay decides
 * when the cover shows, using the view model's re-auth flow, the shared call-presence flag and
 * resume events, and hosts AppLockScreen inside a Dialog the user cannot dismiss. AppLockScreen
 * reads the lock method, the biometric setting and the no-lock flag once. It then shows a spinner,
 * an account-password field, a pattern grid, a PIN pad, a sign-in button or a fingerprint button,
 * and each one calls an unlock method on the same AppLockViewModel. The screen watches that view
 * model's state and error flows: it closes the cover through onUnlocked once the state is
 * Unlocked, and it switches to the password field when the error is "fallback".
 */
@file:JvmName("AppLockScreenKt")
package app.ui.auth

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import app.ui.theme.AppColors
import app.ui.theme.surfaceCard
import com.tortara.app.R
import com.tortara.app.service.CallPresenceState
import com.tortara.app.ui.viewmodel.AppLockViewModel

/**
 * Covers the whole app with the lock screen while re-authentication is required, and on start
 * and resume while an app lock is set, unless a call is active.
 */
@Composable
fun AppLockOverlay(
    authEnabled: Boolean,
    appLockViewModel: AppLockViewModel = hiltViewModel()
) {
    // Collected as state so that a change in the view model's re-auth flag restarts the
    // LaunchedEffect below, which uses it as a key.
    val requiresAuthentication by appLockViewModel.reauthRequired.collectAsState()
    // Process-wide call flag read from a shared singleton. While it is true, the cover is neither
    // set nor drawn.
    val callCoverActive by CallPresenceState.INSTANCE.active.collectAsState()
    // Held with remember only, so the value is lost whenever this composable leaves composition.
    var showLockCover by remember { mutableStateOf(false) }

    // Reruns when any of the three keys changes, and the branch order sets priority: disabled auth
    // or an active call clears the cover before re-auth is checked. A later false value of
    // requiresAuthentication does not clear the cover; only these first two branches or onUnlocked
    // do. For example, with auth enabled, no call and re-auth true, the cover is set and
    // prepareForLock runs.
    LaunchedEffect(authEnabled, requiresAuthentication, callCoverActive) {
        if (!authEnabled) {
            showLockCover = false
        } else if (callCoverActive) {
            showLockCover = false
        } else if (requiresAuthentication) {
            showLockCover = true
            // Called after the flag is set, and again each time this branch is taken on a key
            // change.
            appLockViewModel.prepareForLock()
        }
    }

    // On start and on each resume a set app lock asks again (shouldLock with lockOnResume), not
    // while a call covers the app; an unlock opens the app until the next resume. On start the
    // biometric unlock screen (TypexNavHost's start) already asks when biometrics are required.
    var started by remember { mutableStateOf(false) }
    // Also fires on the first resume after the composable starts, which is why the started flag is
    // needed.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // True only on the first resume, and only when the biometric manager requires biometrics.
        // Example: on the first resume with biometrics required, startAsks is true and the cover
        // is skipped; on any later resume started is already true, so startAsks is false.
        val startAsks = !started && appLockViewModel.biometricAuthManager.shouldRequireBiometric()
        // Set before the lock check, so every later resume is treated as a return to the app and
        // not as a start.
        started = true
        // Because && short-circuits, shouldLock is called only after the cheaper checks pass, so
        // it never runs while auth is off, a call is active or the start screen already asks.
        if (authEnabled && !callCoverActive && !startAsks && appLockViewModel.shouldLock(lockOnResume = true)) {
            // Resets the view model before the cover is set, so the re-shown screen starts from a
            // fresh unlock state.
            appLockViewModel.resetForReshow()
            showLockCover = true
        }
    }

    // The call flag is checked again here, so a call hides the dialog on the very recomposition
    // where it turns on, before the effect clears the flag.
    if (showLockCover && !callCoverActive) {
        Dialog(
            // Not user-dismissible.
            onDismissRequest = { },
            properties = DialogProperties(
                // Cover the whole screen.
                usePlatformDefaultWidth = false,
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            // The same view model instance is passed down, so the screen's unlock calls and this
            // overlay share one state. onUnlocked hides the cover first and then records the
            // session as unlocked.
            AppLockScreen(
                onUnlocked = {
                    showLockCover = false
                    appLockViewModel.markSessionUnlocked()
                },
                appLockViewModel = appLockViewModel
            )
        }
    }
}

/**
 * Builds the unlock UI from the lock method and flags read at first composition. It forwards each
 * input to an unlock call on the view model and reports success only through onUnlocked.
 */
@Composable
fun AppLockScreen(
    onUnlocked: () -> Unit,
    appLockViewModel: AppLockViewModel
) {
    val context = LocalContext.current
    // LocalContext may be a ContextWrapper chain rather than the Activity itself -- walk
    // it once for the biometric prompt API.
    val activity = remember(context) {
        // Starts from the composition context. It may stay null if no FragmentActivity is found.
        var ctx: Context? = context
        // Stops at the first FragmentActivity, or at a context that is not a ContextWrapper. In
        // that second case the cast below yields null and every biometric call is skipped.
        while (ctx is ContextWrapper && ctx !is FragmentActivity) ctx = ctx.baseContext
        ctx as? FragmentActivity
    }

    val unlockState by appLockViewModel.state.collectAsState()
    val warning by appLockViewModel.error.collectAsState()

    // Digits build up here one key at a time. The PIN is cleared after each submit, so a wrong
    // code is never carried into the next try.
    var pin by remember { mutableStateOf("") }
    var showPasswordFallback by remember { mutableStateOf(false) }
    var password by remember { mutableStateOf("") }
    // Read once with no key, so a change to the method in the view model shows only after the
    // screen composes again. The screen compares it to "pattern", "pin" and "biometric", and
    // checks whether it is empty.
    val lockMethod = remember { appLockViewModel.lockMethod() }
    val biometricEnabled = remember { appLockViewModel.isBiometricEnabled() }
    // When true and no other branch matches, the screen offers a single sign-in button instead of
    // asking for a credential.
    val hasNoLock = remember { appLockViewModel.noLock() }

    // Only a successful unlock dismisses overlay.
    LaunchedEffect(unlockState) {
        // Keyed on the state, so onUnlocked fires once per change to Unlocked and not on every
        // recomposition.
        if (unlockState == AppLockViewModel.State.Unlocked) onUnlocked()
    }

    // Runs once when the screen enters composition. It prompts at once only when the method is not
    // "biometric"; for example, with PIN and biometrics enabled, the prompt opens over the PIN
    // pad. In biometric mode, the user taps the fingerprint button instead.
    LaunchedEffect(Unit) {
        if (biometricEnabled && activity != null && lockMethod != "biometric") {
            appLockViewModel.unlockWithBiometrics(activity)
        }
    }

    LaunchedEffect(warning) {
        // Only switches to password mode. Leaving it again depends on the Back toggle below.
        if (warning == "fallback") showPasswordFallback = true
    }

    // Fills the dialog window with the theme background, so nothing behind the dialog shows
    // through.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(100f)
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Box(
                modifier = surfaceCard(
                    36,
                    Modifier
                        .size(72.dp)
                        .clip(CircleShape)
                ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(34.dp),
                    tint = AppColors.primary
                )
            }

            Spacer(Modifier.height(18.dp))

            // Password mode wins over the no-lock title, and every other case gets the generic
            // unlock title.
            Text(
                text = when {
                    showPasswordFallback -> "Введите пароль"
                    hasNoLock -> "Сессия истекла"
                    else -> "Разблокировка"
                },
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(Modifier.height(6.dp))

            // Checked in order: password mode, no lock, pattern, then PIN. Any other method,
            // including "biometric" or an empty one, falls through to the fingerprint prompt text.
            Text(
                text = when {
                    showPasswordFallback -> "Введите пароль аккаунта, чтобы продолжить"
                    hasNoLock -> "Нажмите «Вход», чтобы продолжить"
                    lockMethod == "pattern" -> "Нарисуйте графический ключ"
                    lockMethod == "pin" -> "Введите код"
                    else -> "Подтвердите вход отпечатком"
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(28.dp))

            // The first match wins. The spinner replaces every input while the view model is
            // Working, and password mode hides the pattern grid and the PIN pad. For example, with
            // the method "pin" and the fallback on, only the password field shows.
            if (unlockState == AppLockViewModel.State.Working) {
                CircularProgressIndicator(color = AppColors.primary)
            } else if (showPasswordFallback) {
                // The password is sent as it is typed and is not cleared after submit, so a wrong
                // entry stays visible for editing.
                PasswordFallback(
                    password = password,
                    onPasswordChange = { password = it },
                    onSubmit = { appLockViewModel.unlockWithPassword(password) },
                    isError = warning == "wrong"
                )
            } else if (lockMethod == "pattern") {
                PatternLock(
                    isError = warning == "wrong",
                    onSubmit = { appLockViewModel.unlockWithPattern(it) }
                )
            } else if (lockMethod == "pin") {
                // This screen owns the PIN text, and PinLock only reports key presses. dropLast(1)
                // on an empty PIN leaves it empty.
                PinLock(
                    pin = pin,
                    isError = warning == "wrong",
                    onPinValue = { pin += it },
                    onKeyClick = { pin = pin.dropLast(1) },
                    onSubmit = {
                        appLockViewModel.unlockWithPin(pin)
                        pin = ""
                    }
                )
            } else if (hasNoLock) {
                // Reached only when the method is neither pattern nor PIN and no lock is set. A
                // tap calls unlockNoLock with no credential.
                Box(
                    modifier = surfaceCard(
                        16,
                        Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .clip(RoundedCornerShape(16.dp))
                    ).clickable { appLockViewModel.unlockNoLock() },
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            imageVector = Icons.Filled.LockOpen,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                            tint = AppColors.primary
                        )
                        Spacer(Modifier.width(10.dp))
                        Text(
                            "Вход",
                            color = AppColors.primary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            } else {
                Box(
                    modifier = surfaceCard(
                        48,
                        Modifier
                            .size(96.dp)
                            .clip(CircleShape)
                    ).clickable {
                        // With no activity, the tap does nothing, because the biometric prompt
                        // needs a FragmentActivity.
                        if (activity != null) appLockViewModel.unlockWithBiometrics(activity)
                    },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.Fingerprint,
                        contentDescription = "Отпечаток",
                        modifier = Modifier.size(48.dp),
                        tint = AppColors.primary
                    )
                }
            }

            // One shared message for a wrong password, pattern, PIN or biometric result. It shows
            // below whichever input is active.
            if (warning == "wrong") {
                Spacer(Modifier.height(14.dp))
                Text(
                    "Неверно, попробуйте ещё раз",
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 13.sp
                )
            }

            Spacer(Modifier.height(20.dp))

            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Offers a biometric shortcut only when a non-biometric, non-empty method is set,
                // biometrics are enabled and password mode is off. return@TextButton leaves the
                // click handler when the activity is null.
                if (!showPasswordFallback && biometricEnabled && lockMethod != "biometric" && lockMethod.isNotEmpty()) {
                    TextButton(onClick = { appLockViewModel.unlockWithBiometrics(activity ?: return@TextButton) }) {
                        Text(stringResource(R.string.login_text))
                    }
                }
                // Hidden only when no lock is set and password mode is off. In password mode it
                // becomes the Back button that returns to the regular input.
                if (showPasswordFallback || !hasNoLock) {
                    TextButton(onClick = { showPasswordFallback = !showPasswordFallback }) {
                        Text(if (showPasswordFallback) "Назад" else "Пароль аккаунта")
                    }
                }
            }
        }
    }
}

/**
 * Stateless: the caller owns the password text and decides what submit does.
 */
@Composable
private fun PasswordFallback(
    password: String,
    onPasswordChange: (String) -> Unit,
    onSubmit: () -> Unit,
    isError: Boolean
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // PasswordVisualTransformation masks only the display; onPasswordChange still receives the
        // plain text.
        OutlinedTextField(
            value = password,
            onValueChange = onPasswordChange,
            modifier = Modifier.fillMaxWidth(),
            isError = isError,
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true
        )
        Spacer(Modifier.height(16.dp))
        // The button is disabled while the field is blank, so input made only of spaces cannot be
        // submitted.
        Box(
            contentAlignment = Alignment.Center,
            modifier = surfaceCard(
                14,
                Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(14.dp))
            ).clickable(enabled = password.isNotBlank(), onClick = onSubmit)
        ) {
            Text(
                "Войти",
                color = AppColors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/** 3x3 pattern grid -- tap cells in order to draw a pattern, then submit. */
@Composable
private fun PatternLock(isError: Boolean, onSubmit: (List<Int>) -> Unit) {
    // Cell indices 0–8 in the order they were tapped. It is local to this grid and is not cleared
    // by a submit.
    var selected by remember { mutableStateOf(listOf<Int>()) }
    val cellSize = 52.dp
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Box(
            modifier = surfaceCard(
                20,
                Modifier
                    .width(260.dp)
                    .aspectRatio(1f)
            ).padding(20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                // Builds rows 0–2, with SpaceBetween spreading them over the padded square card.
                repeat(3) { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Row and column map to one index; for example, row 1, column 2 gives 1 *
                        // 3 + 2 = 5.
                        repeat(3) { col ->
                            val index = row * 3 + col
                            // Position of this cell in the drawn pattern, -1 if not selected.
                            val orderIndex = selected.indexOf(index)
                            // A tap on a selected cell removes it, and the numbers of the cells
                            // after it shift down. Example: with [0, 4, 8] selected, tapping 4
                            // leaves [0, 8], and cell 8 now shows 2.
                            val isSelected = selected.contains(index)
                            Box(
                                modifier = Modifier
                                    .size(cellSize)
                                    .clip(CircleShape)
                                    .background(
                                        if (isSelected) AppColors.primary
                                        else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.18f)
                                    )
                                    .clickable {
                                        selected = if (isSelected) {
                                            selected - index
                                        } else {
                                            // A cell that is already chosen is removed instead of
                                            // added again, so the list never holds a duplicate
                                            // index.
                                            selected + index
                                        }
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                if (orderIndex >= 0) {
                                    Text(
                                        "${orderIndex + 1}",
                                        color = Color.White,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            TextButton(onClick = { selected = listOf() }) {
                Text(stringResource(R.string.clear_text))
            }
            // Submit needs at least four cells, and it sends the current order as it is.
            TextButton(onClick = { onSubmit(selected) }, enabled = selected.size >= 4) {
                Text("Принять")
            }
        }
    }
}

/**
 * Stateless PIN pad: it draws dots for the given pin and reports digit, erase and submit presses.
 */
@Composable
private fun PinLock(
    pin: String,
    isError: Boolean,
    onPinValue: (String) -> Unit,
    onKeyClick: () -> Unit,
    onSubmit: () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // Shows at least four dots and adds more as the PIN grows. A two-digit PIN shows four
            // dots with two filled; a six-digit PIN shows six filled dots.
            repeat(maxOf(4, pin.length)) { index ->
                val filled = index < pin.length
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .clip(CircleShape)
                        .background(
                            if (filled) AppColors.primary
                            else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.25f)
                        )
                )
            }
        }

        Spacer(Modifier.height(28.dp))

        // "" is an empty cell, "<" erases the last digit.
        val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "<")
        // chunked(3) turns the twelve keys into four rows of three, with the blank and erase keys
        // on either side of 0 in the last row.
        keys.chunked(3).forEach { rowKeys ->
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp)) {
                rowKeys.forEach { key ->
                    val shape = CircleShape
                    Box(
                        modifier = Modifier
                            .size(66.dp)
                            .clip(shape)
                            .then(if (key.isNotEmpty()) surfaceCard(33, Modifier) else Modifier)
                            .clickable(enabled = key.isNotEmpty()) {
                                // The erase key calls onKeyClick. Every other enabled key appends
                                // its label to the PIN.
                                if (key == "<") onKeyClick() else onPinValue(key)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        when (key) {
                            "" -> Unit
                            "<" -> Icon(
                                imageVector = Icons.Filled.Backspace,
                                contentDescription = "Стереть",
                                modifier = Modifier.size(24.dp),
                                tint = MaterialTheme.colorScheme.onSurface
                            )
                            else -> Text(
                                key,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 26.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(14.dp))
        }

        Spacer(Modifier.height(4.dp))
        // Enabled from four digits; no upper limit is enforced here.
        TextButton(onClick = onSubmit, enabled = pin.length >= 4) {
            Text(stringResource(R.string.app_lock_enter_pin))
        }
    }
}
