/*
 * Holds a field's current text and draws helpers from it: a confirm label whose colour follows the
 * text length, and email or password placeholders. The placeholders show only while the text is
 * empty, and they always draw the supplied field content after that.
 */
package app.ui.auth

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import com.tortara.app.R

class ComposeSlot(
 text: String,
 kind: Int,
) {
 private val text = text
 private val kind = kind
 @Composable
 fun RowScope.Label(){
  Text(
   text = "Подтвердить",
   color = if (text.length >= 4) AppColors.Accent else MaterialTheme.colorScheme.onSurfaceVariant
  )
 }
 @Composable
 fun Placeholder(inner: @Composable () -> Unit) {
  if (text.isEmpty()) Text(
   text = stringResource(R.string.auth_password_placeholder),
   color = MaterialTheme.colorScheme.onSurfaceVariant,
   fontSize = 16.sp
  )

  inner()
 }
 @Composable
 fun Box(inner: @Composable () -> Unit) {
  Box(contentAlignment = Alignment.TopStart) {
   if (text.isEmpty()) Text(
    text = stringResource(R.string.auth_email_placeholder),
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    fontSize = 16.sp
   )

   inner()
  }
 }
}
