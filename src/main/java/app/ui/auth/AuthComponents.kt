/*
 * Small building blocks for the access forms. The pill and the glass panel both draw their
 * background through surfaceCard with radius 20, so their corners match, and each adds its padding
 * after that background.
 */
package app.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.compose.LabeledTextField
import app.ui.theme.AppColors
import app.ui.theme.surfaceCard
import com.tortara.app.R

/** The mascot above the access forms. */
@Composable
fun AuthBrandMark() {
    // Fixed at 80dp, with a description from resources so screen readers name the image.
    Image(painter = painterResource(R.drawable.nixel), contentDescription = stringResource(R.string.nixel_mascot), modifier = Modifier.size(80.dp))
}

/** A small rounded note with an icon, e.g. that the server never sees the keys. */
@Composable
fun ZeroKnowledgePill(text: String, icon: ImageVector) {
    // Padding comes after surfaceCard, so the background also covers the 14dp by 8dp inset around
    // the content.
    Row(surfaceCard(20, Modifier).padding(horizontal = 14.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The icon has no description, since the text beside it carries the meaning.
        Icon(icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = AppColors.accent)
        Spacer(Modifier.width(6.dp))
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}

/** A hidden-text field bound to [state]. */
@Composable
fun PasswordField(label: String, state: MutableState<String>) {
    // The field holds no text of its own: each keystroke writes into state, and the next
    // composition reads state.value back, so the caller owns the value.
    LabeledTextField(state.value, { state.value = it }, label, isPassword = true)
}

/** A glass panel stacking its content. */
@Composable
fun GlassCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The 16dp padding sits inside the background, and content is laid out in ColumnScope.
    Column(surfaceCard(20, modifier).padding(16.dp), content = content)
}
