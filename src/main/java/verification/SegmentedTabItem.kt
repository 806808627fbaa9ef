/*
 * Builds an identity verification screen and its tab buttons. VerifyIdentityScreen collects the
 * view model's user, fingerprint and verified flows as state, loads the user for userId, and hands
 * these values with the view model's callbacks to VerifyIdentityContent inside a transparent
 * Scaffold whose top bar closes the screen. The selected tab index lives in this composable and
 * changes only through the lambda passed down. SegmentedTabItem draws one tab, styled by whether
 * it is selected.
 */
@file:JvmName("SegmentedTabItem")

package verification

import app.ui.theme.themedSurface

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import androidx.hilt.navigation.compose.hiltViewModel

import app.ui.ClickAction
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.VerifyIdentityViewModel

@Composable
fun VerifyIdentityScreen(
    userId: String,
    onNavigateBack: () -> Unit,
    viewModel: VerifyIdentityViewModel = hiltViewModel()
) {
    val user by viewModel.otherUser.collectAsState()
    val fingerprint by viewModel.fingerprint.collectAsState()
    val isVerified by viewModel.isVerified.collectAsState()
    // Tab 0 is selected at first, and remember keeps the index across recompositions.
    val selectedTab = remember { mutableIntStateOf(0) }
    val context = LocalContext.current
    // The label is read here because stringResource only works during composition, and it is
    // passed into the ClickAction below.
    val copiedLabel = stringResource(R.string.data_copied)
    
    // Keyed on userId, so the user loads on first composition and again whenever userId changes.
    LaunchedEffect(userId) {
        viewModel.loadUser(userId)
    }

    // The ClickAction gets the fingerprint value current at this composition, so each
    // recomposition passes the latest one.
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            ModeSwitchAction(onClose = onNavigateBack)
        }
    ) { padding ->
        VerifyIdentityContent(
            padding,
            user,
            fingerprint,
            isVerified,
            selectedTab.intValue,
            viewModel::markAsVerified,
            ClickAction(context, copiedLabel, mutableStateOf(fingerprint), 13),
            viewModel::verifyFingerprint,
            { selectedTab.intValue = it },
        )
    }
}

@Composable
fun SegmentedTabItem(
    modifier: Modifier,
    icon: ImageVector,
    title: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(14.dp)
    // A selected tab is clipped to the rounded shape and filled with a three-color gradient, while
    // an unselected one gets the theme surface.
    val background = if (selected) {
        modifier
            .clip(shape)
            .background(
                brush = Brush.linearGradient(listOf(Color(0xFF8C8CF4), Color(0xFF6E8AE8), Color(0xFF66A8EA))),
                shape = shape
            )
    } else {
        modifier.themedSurface(14)
    }
    // One color serves both icon and title, so they always switch together when selection changes.
    val content = if (selected) Color.White else MaterialTheme.colorScheme.onSurface
    // Padding follows clickable, so the padded area is inside the touch target.
    Row(
        modifier = background
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, so the title text alone names the tab.
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = content)
        Spacer(Modifier.width(8.dp))
        Text(title, color = content, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
    }
}
