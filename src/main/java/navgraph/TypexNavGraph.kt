package navgraph

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import app.ui.call.ConferenceCallScreen
import app.ui.profile.BlockedUsersScreen
import app.ui.profile.EditProfileScreen
import app.ui.users.CreateGroupScreen
import app.ui.users.NewChatComponents
import androidx.hilt.navigation.compose.hiltViewModel
import com.tortara.app.crypto.BiometricAuthManager
import com.tortara.app.ui.navigation.BiometricDestination
import com.tortara.app.ui.navigation.CallDestination
import com.tortara.app.ui.navigation.ChatDestination
import com.tortara.app.ui.navigation.GroupChatRouteDestination
import com.tortara.app.ui.navigation.GroupInfoDestination
import com.tortara.app.ui.navigation.GroupSettingsRouteDestination
import com.tortara.app.ui.navigation.MultiActionDestination
import com.tortara.app.ui.navigation.NavRoutes
import com.tortara.app.ui.navigation.ScreenWithNavigationActions
import com.tortara.app.ui.navigation.ScreenWithNavigationPair
import com.tortara.app.ui.navigation.ScreenWithNavigationPairB
import com.tortara.app.ui.navigation.ScreenWithNavigationPairC
import com.tortara.app.ui.navigation.ScreenWithTwoNavigationActions
import com.tortara.app.ui.navigation.StartupDestination
import com.tortara.app.ui.navigation.VerifyIdentityDestination
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel

/**
 * The app's navigation graph: registers each route with the destination that renders it. Only the
 * EULA gets the preferences, the context and both states; registration gets the biometric manager
 * and the group chat the conference gate; every other destination gets the controller alone.
 */
class TypexNavGraph(
    private val prefs: SharedPreferences,
    private val navController: NavHostController,
    private val loggedIn: State<Boolean>,
    private val context: Context,
    private val eulaAccepted: MutableState<Boolean>,
    private val biometricManager: BiometricAuthManager,
    private val conferenceGate: ConferenceGateViewModel,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        val back: () -> Unit = { navController.popBackStack() }
        builder.composable<NavRoutes.Eula> { StartupDestination(prefs, navController, loggedIn, context, eulaAccepted)(this, it) }
        builder.composable<NavRoutes.Login> { ScreenWithNavigationPair(navController)(this, it) }
        builder.composable<NavRoutes.Register> { BiometricDestination(navController, biometricManager)(this, it) }
        builder.composable<NavRoutes.BiometricSetup> { ScreenWithNavigationPairB(navController)(this, it) }
        builder.composable<NavRoutes.BiometricUnlock> { ScreenWithNavigationPairC(navController)(this, it) }
        builder.composable<NavRoutes.Main> { MultiActionDestination(navController)(this, it) }
        builder.composable<NavRoutes.Chat> { ChatDestination(navController)(this, it) }
        builder.composable<NavRoutes.GroupInfo> { GroupInfoDestination(navController)(this, it) }
        builder.composable<NavRoutes.Call> { CallDestination(navController)(this, it) }
        // A chat started here opens in place of the new-chat screen.
        builder.composable<NavRoutes.NewChat> {
            NewChatComponents.newChatScreen(back, { chatId, userId ->
                navController.navigate(NavRoutes.Chat(chatId, userId)) { popUpTo(NavRoutes.NewChat) { inclusive = true } }
            }, { navController.navigate(NavRoutes.CreateGroup) }, hiltViewModel())
        }
        // A created group opens as its chat; the creation screens leave the stack.
        builder.composable<NavRoutes.CreateGroup> {
            CreateGroupScreen(onNavigateBack = back, onGroupCreated = { gid ->
                navController.navigate(NavRoutes.GroupChat(gid as String)) {
                    popUpTo(NavRoutes.CreateGroup) { inclusive = true }
                    popUpTo(NavRoutes.NewChat) { inclusive = true }
                }
            })
        }
        builder.composable<NavRoutes.GroupChat> { GroupChatRouteDestination(navController, conferenceGate)(this, it) }
        builder.composable<NavRoutes.ConferenceCall> { ConferenceCallScreen(onCallEnded = back) }
        builder.composable<NavRoutes.GroupSettings> { GroupSettingsRouteDestination(navController)(this, it) }
        builder.composable<NavRoutes.UserList> { ScreenWithNavigationActions(navController)(this, it) }
        builder.composable<NavRoutes.Settings> { ScreenWithTwoNavigationActions(navController)(this, it) }
        builder.composable<NavRoutes.BlockedUsers> { BlockedUsersScreen(onNavigateBack = back) }
        builder.composable<NavRoutes.EditProfile> { EditProfileScreen(onNavigateBack = back) }
        builder.composable<NavRoutes.VerifyIdentity> { VerifyIdentityDestination(navController)(this, it) }
    }
}
