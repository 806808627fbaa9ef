/*
 * Shows feedback for the registration password fields. PasswordStrengthIndicator turns
 * KeyValidator's analysis into a level from 0 to 2 and draws it as three bar segments, with an
 * optional word below. PasswordMatchIndicator shows a green check or a red cross, with text,
 * depending on whether the confirmation matches. Both take a nullable modifier and fall back to
 * the empty Modifier.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import com.tortara.app.R
import validation.KeyValidator

/**
 * How strong [password] is by the registration rules: too weak (not acceptable), good, or strong
 * (all four kinds and at least 12 characters), as a bar of three segments and, with [showLabel], a word.
 */
@Composable
fun PasswordStrengthIndicator(password: String, modifier: Modifier?, showLabel: Boolean, compact: Boolean) {
    // The analysis runs again on every recomposition, so it runs once per edit of the password.
    val analysis = KeyValidator.analyze(password)
    // Level 0 means not acceptable. Level 2 needs all four kinds and at least 12 characters.
    // Anything else acceptable is level 1. For example, four kinds in 10 characters gives 1, and
    // four kinds in 12 characters gives 2.
    val level = if (!analysis.isAcceptable) 0 else if (analysis.kinds == 4 && analysis.length >= 12) 2 else 1
    val color = when (level) { 0 -> AppColors.danger; 1 -> AppColors.accent; else -> AppColors.onlineGreen }
    Column(modifier ?: Modifier) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Segment i is lit when i ≤ level, so level 0 lights one segment in the danger colour,
            // level 1 lights two and level 2 lights all three.
            for (i in 0..2) {
                Box(
                    Modifier.weight(1f).height(if (compact) 3.dp else 5.dp).clip(RoundedCornerShape(3.dp))
                        .background(if (i <= level) color else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.2f))
                )
            }
        }
        if (showLabel) {
            Spacer(Modifier.height(4.dp))
            // The word uses the same level and colour as the bar, so the two always agree.
            Text(
                stringResource(when (level) { 0 -> R.string.auth_password_weak; 1 -> R.string.auth_password_good; else -> R.string.auth_password_strong }),
                color = color,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/** Whether the confirmation repeats the password. */
@Composable
fun PasswordMatchIndicator(password: String, confirmPassword: String, modifier: Modifier?) {
    // Whether the two count as matching is decided entirely by KeyValidator.passwordsMatch. The
    // icon, colour and text below all follow that one result.
    val match = KeyValidator.passwordsMatch(password, confirmPassword)
    val color = if (match) AppColors.onlineGreen else AppColors.danger
    Row(modifier ?: Modifier, verticalAlignment = Alignment.CenterVertically) {
        Icon(if (match) Icons.Default.Check else Icons.Default.Close, contentDescription = null, modifier = Modifier.size(14.dp), tint = color)
        Spacer(Modifier.width(4.dp))
        Text(
            stringResource(if (match) R.string.auth_passwords_match else R.string.auth_passwords_differ),
            color = color,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
