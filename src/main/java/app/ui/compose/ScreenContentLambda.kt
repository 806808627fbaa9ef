/*
 * Puts four unrelated pieces of screen content behind one single-argument function type, picked by
 * an integer branch that each public constructor fixes. Each constructor stores its seven values
 * in the same six untyped dependency slots plus the state slot, in an order that differs by
 * branch, and invoke casts them back out by slot position. A constructor's slot order and the
 * casts in its invoke branch must therefore change together. The argument to invoke also differs
 * by branch: a Context for the camera preview, a NavGraphBuilder for route registration, and a
 * LazyListScope for the two list branches. Only branch 0 returns something useful, the preview
 * view; the others work by side effect and return Unit.
 */
package app.ui.compose

import android.content.Context
import android.content.SharedPreferences
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.google.common.util.concurrent.ListenableFuture
import com.google.zxing.MultiFormatReader
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.call.ConferenceCallScreen
import app.ui.profile.BlockedUsersScreen
import app.ui.profile.EditProfileScreen
import app.ui.users.CreateGroupScreen
import app.ui.users.NewChatComponents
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
import com.tortara.app.crypto.BiometricAuthManager
import app.ui.chats.UserItemContent
import app.ui.home.HomeListItems
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel
import com.tortara.app.ui.viewmodel.HomeViewModel
import java.util.concurrent.ExecutorService

// One callable per branch: camera preview factory, navigation graph, chat list items, contact list items.
class ScreenContentLambda private constructor(
    val branch: Int,
    val dependencyA: Any?,
    val dependencyB: Any?,
    val dependencyC: Any?,
    val dependencyD: Any?,
    val dependencyE: Any?,
    val dependencyF: Any?,
    val state: State<*>
) : (Any?) -> Any? {

    /**
     * Branch 0 slots: future in A, lifecycle owner in B, provider holder in C, executor in D,
     * reader in E, result callback in F, and the scanned flag in state.
     */
    constructor(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        lifecycleOwner: LifecycleOwner,
        cameraProvider: MutableState<ProcessCameraProvider?>,
        analysisExecutor: ExecutorService,
        analyzer: MultiFormatReader,
        onResult: (String) -> Unit,
        scanned: MutableState<Boolean>
    ) : this(0, cameraProviderFuture, lifecycleOwner, cameraProvider, analysisExecutor, analyzer, onResult, scanned)

    /**
     * Branch 1 slots differ from the parameter order: prefs in A, nav controller in B,
     * editableState in C, context in D, biometric manager in E, conference view model in F, and
     * observedState in state.
     */
    constructor(
        prefs: SharedPreferences,
        navController: NavHostController,
        observedState: State<*>,
        context: Context,
        editableState: MutableState<Boolean>,
        biometricManager: BiometricAuthManager,
        conferenceGateVM: ConferenceGateViewModel
    ) : this(1, prefs, navController, editableState, context, biometricManager, conferenceGateVM, observedState)

    /**
     * Branch 2 slots: messages in A, view model in B, item action in C, secondaryState in D,
     * current user id in E, chat id in F, and observedState in state.
     */
    constructor(
        messages: State<List<*>>,
        chatViewModel: ChatViewModel,
        onItemAction: (Any?, Any?) -> Unit,
        observedState: State<*>,
        secondaryState: State<*>,
        currentUserId: String,
        chatId: String
    ) : this(2, messages, chatViewModel, onItemAction, secondaryState, currentUserId, chatId, observedState)

    /**
     * Branch 3 slots: contacts in A, view model in B, selectionState in C, context in D, current
     * user id in E, select callback in F, and visibilityState in state.
     */
    constructor(
        contacts: List<User>,
        homeViewModel: HomeViewModel,
        context: Context,
        currentUserId: String,
        onSelect: (String) -> Unit,
        selectionState: MutableState<String?>,
        visibilityState: MutableState<Boolean>
    ) : this(3, contacts, homeViewModel, selectionState, context, currentUserId, onSelect, visibilityState)

    /**
     * The primary constructor is private, so branch is always 0 to 3, and every value other than
     * 0, 1 or 2 takes the contact-list path. A p1 of the wrong type for its branch throws
     * ClassCastException at that branch's first cast.
     */
    override fun invoke(p1: Any?): Any? = when (branch) {
        0 -> {
            val context = p1 as Context
            // Each call builds a new PreviewView; in CameraX, COMPATIBLE mode renders through a
            // TextureView instead of a SurfaceView.
            val previewView = PreviewView(context).apply {
                implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            }
            val onResult = dependencyF as (String) -> Unit
            val scanned = state as MutableState<Boolean>
            val cameraProviderFuture = dependencyA as ListenableFuture<ProcessCameraProvider>
            val lifecycleOwner = dependencyB as LifecycleOwner
            val cameraProvider = dependencyC as MutableState<ProcessCameraProvider?>
            val analysisExecutor = dependencyD as ExecutorService
            val analyzer = dependencyE as MultiFormatReader
            // Camera start is deferred: the task runs on the main thread once the provider future
            // completes, which may be after this view has been returned and attached. It receives
            // the same preview view, so the camera output goes to the view handed back below.
            cameraProviderFuture.addListener(
                CameraStartTask(cameraProviderFuture, lifecycleOwner, cameraProvider, previewView, analysisExecutor, analyzer, onResult, scanned),
                ContextCompat.getMainExecutor(context)
            )
            // The view is returned at once, before the camera is bound, so the caller can place it
            // without waiting for the provider.
            previewView
        }
        1 -> {
            val builder = p1 as NavGraphBuilder
            val observedState = state
            val editableState = dependencyC as MutableState<Boolean>
            val prefs = dependencyA as SharedPreferences
            val navController = dependencyB as NavHostController
            val context = dependencyD as Context
            // Shared back action for the routes that only need to leave the screen; popBackStack's
            // Boolean result is discarded.
            val back: () -> Unit = { navController.popBackStack() }
            // Only the Eula route gets prefs, context and both states. The State<Boolean> cast is
            // unchecked, so a state holding another type fails only when its value is read as a
            // Boolean.
            builder.composable<NavRoutes.Eula> { entry -> StartupDestination(prefs, navController, observedState as State<Boolean>, context, editableState)(this, entry) }
            builder.composable<NavRoutes.Login> { entry -> ScreenWithNavigationPair(navController)(this, entry) }
            // The biometric manager reaches only the Register route.
            val biometricManager = dependencyE as BiometricAuthManager
            builder.composable<NavRoutes.Register> { entry -> BiometricDestination(navController, biometricManager)(this, entry) }
            builder.composable<NavRoutes.BiometricSetup> { entry -> ScreenWithNavigationPairB(navController)(this, entry) }
            builder.composable<NavRoutes.BiometricUnlock> { entry -> ScreenWithNavigationPairC(navController)(this, entry) }
            builder.composable<NavRoutes.Main> { entry -> MultiActionDestination(navController)(this, entry) }
            builder.composable<NavRoutes.Chat> { entry -> ChatDestination(navController)(this, entry) }
            builder.composable<NavRoutes.GroupInfo> { entry -> GroupInfoDestination(navController)(this, entry) }
            builder.composable<NavRoutes.Call> { entry -> CallDestination(navController)(this, entry) }
            // A chat started here opens in place of the new-chat screen.
            builder.composable<NavRoutes.NewChat> {
                // hiltViewModel() called inside the route obtains a view model scoped to this back
                // stack entry. Going to CreateGroup keeps NewChat on the stack, so back from group
                // creation returns here.
                NewChatComponents.newChatScreen(back, { chatId, userId ->
                    navController.navigate(NavRoutes.Chat(chatId, userId)) { popUpTo(NavRoutes.NewChat) { inclusive = true } }
                }, { navController.navigate(NavRoutes.CreateGroup) }, hiltViewModel())
            }
            // A created group opens as its chat; the creation screens (CreateGroup, and NewChat where
            // the flow began there) leave the stack, down to Main that both start from.
            builder.composable<NavRoutes.CreateGroup> {
                // Because inclusive stays false, Main itself remains on the stack under the new
                // GroupChat. A group id that is not a String throws at the cast.
                CreateGroupScreen(onNavigateBack = back, onGroupCreated = { gid ->
                    navController.navigate(NavRoutes.GroupChat(gid as String)) { popUpTo(NavRoutes.Main) }
                })
            }
            // Every GroupChat entry built by this registration shares this one gate view model
            // instance.
            val conferenceGateVM = dependencyF as ConferenceGateViewModel
            builder.composable<NavRoutes.GroupChat> { entry -> GroupChatRouteDestination(navController, conferenceGateVM)(this, entry) }
            // ConferenceCall, BlockedUsers and EditProfile are composed directly with only the
            // back action, and read nothing from their back stack entry.
            builder.composable<NavRoutes.ConferenceCall> { ConferenceCallScreen(onCallEnded = back) }
            builder.composable<NavRoutes.GroupSettings> { entry -> GroupSettingsRouteDestination(navController)(this, entry) }
            builder.composable<NavRoutes.UserList> { entry -> ScreenWithNavigationActions(navController)(this, entry) }
            builder.composable<NavRoutes.Settings> { entry -> ScreenWithTwoNavigationActions(navController)(this, entry) }
            builder.composable<NavRoutes.BlockedUsers> { BlockedUsersScreen(onNavigateBack = back) }
            builder.composable<NavRoutes.EditProfile> { EditProfileScreen(onNavigateBack = back) }
            builder.composable<NavRoutes.VerifyIdentity> { entry -> VerifyIdentityDestination(navController)(this, entry) }
            // Registration works by side effect on the builder, so the branch yields Unit.
            Unit
        }
        2 -> {
            val scope = p1 as LazyListScope
            // The list is read once here, so the item count and the rows below come from the same
            // read and stay in step.
            val messages = (dependencyA as State<List<*>>).value
            val chatViewModel = dependencyB as ChatViewModel
            val currentUserId = dependencyE as String
            val chatId = dependencyF as String
            val onItemAction = dependencyC as (Any?, Any?) -> Unit
            val observedState = state
            val secondaryState = dependencyD as State<*>
            // That read is passed on as List<User>; the generic cast is unchecked, so an element
            // of another type fails only where the row code uses it.
            val rows = UserItemContent(messages as List<User>, chatViewModel, onItemAction, observedState as State<Chat?>, secondaryState as State<String?>, currentUserId, chatId)
            // items is given a count and no key, so each row is identified by its position; when
            // elements are inserted or removed, per-row state stays with the index rather than the
            // element.
            scope.items(messages.size) { index -> with(rows) { invoke(index) } }
            Unit
        }
        else -> {
            val scope = p1 as LazyListScope
            // contacts is a plain list captured at construction, not a State, so showing a changed
            // contact list needs a new instance.
            val contacts = dependencyA as List<User>
            val homeViewModel = dependencyB as HomeViewModel
            val visibilityState = state as MutableState<Boolean>
            val context = dependencyD as Context
            val currentUserId = dependencyE as String
            val onSelect = dependencyF as (String) -> Unit
            val selectionState = dependencyC as MutableState<String?>
            // HomeListItems adds the items to the scope itself; this branch only unpacks the slots
            // and passes them on in its own parameter order.
            HomeListItems(contacts, homeViewModel, context, currentUserId, onSelect, selectionState, visibilityState)(scope)
            Unit
        }
    }
}
