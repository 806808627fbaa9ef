/*
 * Renders an identity verification screen: the user's avatar and name, a verified badge, a choice
 * between showing the caller's own code as a QR image and scanning someone else's, the code as
 * grouped text, and a manual verify button. The composable holds no state of its own; the selected
 * tab and verification status come in as parameters. User actions go back out through callbacks,
 * so a tab tap only takes visible effect once the caller passes the new index back in as
 * selectedTab.
 */
package verification

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.GradientButton
import app.ui.compose.LargeAvatar
import app.ui.compose.QrCodeImage
import app.ui.compose.QrCodeScannerView
import app.ui.theme.AppColors
import app.ui.theme.ModifierFactory
import com.tortara.app.R
import com.tortara.app.domain.model.User

/**
 * The caller owns all state: selectedTab is expected to be 0 (show QR) or 1 (scan). A null user
 * falls back to placeholder initials and a resource string for the name.
 */
@Composable
fun VerifyIdentityContent(
    innerPadding: PaddingValues,
    user: User?,
    myCode: String,
    isVerified: Boolean,
    selectedTab: Int,
    onManualVerify: () -> Unit,
    onCopy: () -> Unit,
    onScanResult: (String) -> Unit,
    onTabChange: (Int) -> Unit
) {
    // Order matters: innerPadding is applied outside the scroll container, so scaffold insets stay
    // fixed, while the 16.dp and navigation bar padding come after verticalScroll and so scroll
    // with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // User Info
        LargeAvatar(user?.avatar, user?.initials ?: "??", Modifier)
        Spacer(modifier = Modifier.height(16.dp))
        // When user is null, or has no display name, the name line falls back to a string resource
        // instead of showing blank.
        Text(
            text = user?.displayName ?: stringResource(R.string.err_comm_key_missing),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface
        )

        // The badge appears only when isVerified is true, and the manual verify button at the
        // bottom only when it is false, so exactly one of the two is ever shown.
        if (isVerified) {
             Row(
                 verticalAlignment = Alignment.CenterVertically,
                 horizontalArrangement = Arrangement.Start,
                 modifier = Modifier.padding(top = 8.dp)
             ) {
                 Icon(Icons.Default.Verified, contentDescription = null, tint = AppColors.verified, modifier = Modifier.size(20.dp))
                 // The leading space in the text gives the gap after the icon; the icon has no
                 // content description because this text states the same thing.
                 Text(" ${stringResource(R.string.verified_title)}", color = AppColors.verified, fontWeight = FontWeight.SemiBold)
             }
        }
        
        Spacer(modifier = Modifier.height(16.dp))
        
        Text(
            text = stringResource(R.string.verify_desc),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 8.dp)
        )

        Spacer(modifier = Modifier.height(20.dp))

        // Scan/Show toggle - segmented control
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Equal weights split the row width evenly between the two tabs; a selectedTab value
            // other than 0 or 1 leaves both unselected.
            SegmentedTabItem(
                modifier = Modifier.weight(1f),
                icon = Icons.Default.QrCode,
                title = stringResource(R.string.show_qr),
                selected = selectedTab == 0,
                onClick = { onTabChange(0) }
            )

            SegmentedTabItem(
                modifier = Modifier.weight(1f),
                icon = Icons.Default.QrCodeScanner,
                title = stringResource(R.string.scan_qr),
                selected = selectedTab == 1,
                onClick = { onTabChange(1) }
            )
        }

        Spacer(modifier = Modifier.height(20.dp))

        // QR Area
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The when has no else branch, so any other selectedTab value renders an empty white
            // box.
            when (selectedTab) {
                0 -> QrCodeImage(myCode, Modifier, 200.dp)
                // Decoded scan text is passed straight to onScanResult; checking it against
                // anything is left to the caller.
                1 -> QrCodeScannerView(modifier = Modifier, size = 200.dp, onQrCodeScanned = onScanResult)
            }
        }
        
        Spacer(modifier = Modifier.height(20.dp))
        
        // Key Text
        Column(
            modifier = ModifierFactory.cardModifier(20, Modifier.fillMaxWidth())
                .clickable(onClick = onCopy)
                .padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The whole card, including its 18.dp padding, is the tap target for onCopy, because
            // clickable is applied before that padding.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Text(stringResource(R.string.security_code_title), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
                Icon(Icons.Default.ContentCopy, contentDescription = stringResource(R.string.copy), tint = AppColors.accent, modifier = Modifier
                    .padding(start = 8.dp)
                    .size(18.dp))
            }
            Spacer(modifier = Modifier.height(12.dp))
            // At most 16 characters are shown: take(4) keeps four chunks of four. For example
            // "ABCDEFGHIJKLMNOPQRST" becomes "A B C D", "E F G H", "I J K L", "M N O P" on four
            // lines, and a 6-character code gives "A B C D" then "E F".
            Text(
                // First 64 chars in groups of 4, at most 4 groups, one per line
                text = if (myCode.isEmpty()) "" else myCode.take(64).chunked(4).take(4).joinToString("\n") { chunk -> chunk.toList().joinToString(" ") },
                style = MaterialTheme.typography.bodyLarge,
                color = AppColors.accent,
                fontFamily = FontFamily.Monospace,
                textAlign = TextAlign.Center,
                lineHeight = 28.sp
            )
        }
        
        Spacer(modifier = Modifier.height(16.dp))
        
        // Manual verify button only while not yet verified
        if (!isVerified) {
            // onManualVerify runs directly on tap, with no confirmation step inside this
            // composable.
            GradientButton(
                text = stringResource(R.string.use_key_button),
                onClick = onManualVerify
            )
        }
    }
}
