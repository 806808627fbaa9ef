/*
 * Builds the main screen's composable content. It reads six chat and call values from the
 * activity's state holders and hands them to the navigation host. It starts two launched effects
 * and then draws overlays on top: a lock overlay driven by login state, a dialog for the first
 * pending contact request, a dialog for the first pending group join (only while no contact
 * request is pending), and a notice while a group-added event is present. Callbacks are remembered
 * and keyed on the instances they capture, so recomposition reuses them. View models come from a
 * Hilt factory bound to the current ViewModelStoreOwner.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.hilt.navigation.compose.HiltViewModelKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.lifecycle.viewmodel.compose.ViewModelKt;

import app.ui.compose.RequestDialogKt;
import app.ui.auth.AppLockScreenKt;
import app.ui.compose.GroupAddedNoticeKt;

import com.tortara.app.R;
import com.tortara.app.data.ContactRequestManager;
import com.tortara.app.data.repository.GroupRepositoryImpl;
import com.tortara.app.ui.MainActivity;
import com.tortara.app.ui.navigation.TypexNavHostKt;
import com.tortara.app.ui.viewmodel.AuthViewModel;
import com.tortara.app.ui.viewmodel.ContactRequestViewModel;
import com.tortara.app.ui.viewmodel.GroupJoinRequestViewModel;

import java.util.List;

import kotlin.collections.CollectionsKt;

// Composable content lambda from MainActivity.onCreate
public final class MainActivityContent implements Function2 {
    /**
     * Source of the six state holders read below and captured by several callbacks; its identity
     * is part of every remember key, so a new activity instance rebuilds those callbacks.
     */
    public final MainActivity activity;
    public final BoxScope boxScope;

    public MainActivityContent(MainActivity activity, BoxScope boxScope) {
        this.activity = activity;
        this.boxScope = boxScope;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // The body is skipped, keeping the previous output, only when the low two bits equal 2 and
        // the composer allows skipping. For example, changed = 6 gives 6 & 3 = 2 and may skip,
        // while changed = 1 gives 1 and always runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Tracing starts only if a trace is active, and the matching traceEventEnd at the
            // bottom uses the same guard, so start and end stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1514007872, changed, -1, "com.tortara.app.ui.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:144)");
            }
            // Reading these State values during composition subscribes this scope, so a change to
            // any of the six recomposes this lambda and passes fresh values to the navigation
            // host.
            String chatId = (String) activity.chatIdState.getValue();
            String callId = (String) activity.callIdState.getValue();
            boolean incomingCall = ((Boolean) activity.isIncomingCallState.getValue()).booleanValue();
            boolean video = ((Boolean) activity.isVideoState.getValue()).booleanValue();
            String fromUserId = (String) activity.fromUserIdState.getValue();
            boolean answerCall = ((Boolean) activity.answerCallState.getValue()).booleanValue();
            // Each start/end group pair brackets one remembered slot. The pairs must balance in
            // the same order on every pass, or the slot table gets out of step.
            composer.startReplaceGroup(-1720593816);
            boolean changedInstance = composer.changedInstance(activity);
            Object rememberedValue = composer.rememberedValue();
            // The callback is rebuilt only on first composition (empty slot) or when a different
            // activity instance arrives; otherwise the stored one is reused.
            if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new ContextCallback(activity, 0);
                composer.updateRememberedValue(rememberedValue);
            }
            final Function0 function0 = (Function0) rememberedValue;
            composer.endReplaceGroup();
            // The trailing 3 marks the first two parameters as taking their defaults, which is why
            // they are passed as null.
            TypexNavHostKt.TypexNavHost(null, null, chatId, callId, incomingCall, video, fromUserId, answerCall, function0, composer, 0, 3);
            composer.startReplaceGroup(-1720570576);
            boolean changedInstance2 = composer.changedInstance(activity);
            Object rememberedValue2 = composer.rememberedValue();
            if (changedInstance2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = new IncomingCallsCollector(activity);
                composer.updateRememberedValue(rememberedValue2);
            }
            Function2 function2 = (Function2) rememberedValue2;
            composer.endReplaceGroup();
            // The effect is keyed on Unit.INSTANCE, which never changes. Its coroutine starts once
            // when this content enters composition and is cancelled when it leaves. A rebuilt
            // remembered lambda does not restart it.
            EffectsKt.LaunchedEffect(Unit.INSTANCE, function2, composer, 6);
            composer.startReplaceGroup(-1720534226);
            composer.startReplaceableGroup(1890788296);
            // Each view model lookup needs an owner from the composition; without one the screen
            // fails with IllegalStateException.
            ViewModelStoreOwner viewModelStoreOwner = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer, LocalViewModelStoreOwner.$stable);
            if (viewModelStoreOwner == null) {
                throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
            }
            ViewModelProvider.Factory viewModelFactory = HiltViewModelKt.createHiltViewModelFactory(viewModelStoreOwner, composer, 0);
            composer.startReplaceableGroup(1729797275);
            // Owners that supply default creation extras pass them to the factory; other owners
            // fall back to empty extras.
            CreationExtras creationExtras = viewModelStoreOwner instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) viewModelStoreOwner).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
            // The view model is held in the owner's store, so repeated lookups on recomposition
            // return the same instance while the owner lives.
            AuthViewModel authViewModel = (AuthViewModel) ViewModelKt.viewModel(AuthViewModel.class, viewModelStoreOwner, null, viewModelFactory, creationExtras, composer, 0, 0);
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            // The login flow is collected into State, so the lock overlay recomposes whenever the
            // logged-in value changes.
            AppLockScreenKt.AppLockOverlay((Boolean) SnapshotStateKt.collectAsState(authViewModel.isLoggedIn(), null, composer, 0, 1).getValue(), null, composer, 0, 2);
            composer.endReplaceGroup();
            composer.startReplaceableGroup(1890788296);
            ViewModelStoreOwner viewModelStoreOwner2 = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer, LocalViewModelStoreOwner.$stable);
            if (viewModelStoreOwner2 == null) {
                throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
            }
            ViewModelProvider.Factory viewModelFactory2 = HiltViewModelKt.createHiltViewModelFactory(viewModelStoreOwner2, composer, 0);
            composer.startReplaceableGroup(1729797275);
            CreationExtras creationExtras2 = viewModelStoreOwner2 instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) viewModelStoreOwner2).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
            // Same lookup pattern as above. The contact request view model is captured by the
            // second effect and by both dialog callbacks.
            final ContactRequestViewModel contactRequestViewModel = (ContactRequestViewModel) ViewModelKt.viewModel(ContactRequestViewModel.class, viewModelStoreOwner2, null, viewModelFactory2, creationExtras2, composer, 0, 0);
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            // The pending list is read twice: its first item drives the contact dialog, and its
            // emptiness gates the group join dialog further down.
            State state = SnapshotStateKt.collectAsState(contactRequestViewModel.getPending(), null, composer, 0, 1);
            composer.startReplaceGroup(-1720499670);
            // Using | rather than || makes both changed calls run on every pass. Each call reads
            // and records a slot, so short-circuiting would shift later slots.
            boolean changedInstance3 = composer.changedInstance(contactRequestViewModel) | composer.changedInstance(activity);
            Object rememberedValue3 = composer.rememberedValue();
            if (changedInstance3 || rememberedValue3 == Composer.Companion.getEmpty()) {
                rememberedValue3 = new AcceptedCallsCollector(contactRequestViewModel, activity);
                composer.updateRememberedValue(rememberedValue3);
            }
            Function2 function22 = (Function2) rememberedValue3;
            composer.endReplaceGroup();
            // Also keyed on Unit, so like the first effect it runs once per entry into
            // composition.
            EffectsKt.LaunchedEffect(Unit.INSTANCE, function22, composer, 6);
            // Only the head of the list is shown. With three pending requests, the dialog shows
            // the first, and the others wait until the head of the list changes. An empty list
            // yields null and no dialog.
            final ContactRequestManager.Pending pending = (ContactRequestManager.Pending) CollectionsKt.firstOrNull((List) state.getValue());
            // The group is opened even when nothing is pending, so the slot layout stays the same
            // whether or not the dialog appears.
            composer.startReplaceGroup(-1720491613);
            if (pending != null) {
                String displayName = pending.getDisplayName();
                composer.startReplaceGroup(2089899089);
                // changed(pending) compares by equality, so an equal but newly created pending
                // item keeps the remembered callback.
                boolean changedInstance4 = composer.changedInstance(contactRequestViewModel) | composer.changed(pending) | composer.changedInstance(activity);
                Object rememberedValue4 = composer.rememberedValue();
                if (changedInstance4 || rememberedValue4 == Composer.Companion.getEmpty()) {
                    // This becomes the dialog's first action; it also captures the activity,
                    // unlike the second action built below.
                    rememberedValue4 = new ContactRequestActivityAction(contactRequestViewModel, pending, activity, 0);
                    composer.updateRememberedValue(rememberedValue4);
                }
                Function0 function02 = (Function0) rememberedValue4;
                composer.endReplaceGroup();
                composer.startReplaceGroup(2089905586);
                boolean changedInstance5 = composer.changedInstance(contactRequestViewModel) | composer.changed(pending);
                Object rememberedValue5 = composer.rememberedValue();
                if (changedInstance5 || rememberedValue5 == Composer.Companion.getEmpty()) {
                    rememberedValue5 = new ContactRequestAction(0, contactRequestViewModel, pending);
                    composer.updateRememberedValue(rememberedValue5);
                }
                Function0 function03 = (Function0) rememberedValue5;
                composer.endReplaceGroup();
                // The mask 120 is 8+16+32+64, setting bits 3 to 6. That marks the four trailing
                // text parameters as defaults, matching the four nulls, so this dialog uses its
                // built-in texts.
                RequestDialogKt.RequestDialog(displayName, function02, function03, null, null, null, null, composer, 0, 120);
            }
            composer.endReplaceGroup();
            composer.startReplaceableGroup(1890788296);
            ViewModelStoreOwner viewModelStoreOwner3 = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer, LocalViewModelStoreOwner.$stable);
            if (viewModelStoreOwner3 == null) {
                throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
            }
            ViewModelProvider.Factory viewModelFactory3 = HiltViewModelKt.createHiltViewModelFactory(viewModelStoreOwner3, composer, 0);
            composer.startReplaceableGroup(1729797275);
            CreationExtras creationExtras3 = viewModelStoreOwner3 instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) viewModelStoreOwner3).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
            final GroupJoinRequestViewModel groupJoinRequestViewModel = (GroupJoinRequestViewModel) ViewModelKt.viewModel(GroupJoinRequestViewModel.class, viewModelStoreOwner3, null, viewModelFactory3, creationExtras3, composer, 0, 0);
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            State pendingJoin = SnapshotStateKt.collectAsState(groupJoinRequestViewModel.getPending(), null, composer, 0, 1);
            composer.startReplaceGroup(-1720454791);
            // A group join request is only shown while no contact request is pending
            if (((List) state.getValue()).isEmpty()) {
                // Only the first pending join is shown; if the list is empty, no dialog appears.
                final GroupRepositoryImpl.PendingJoin join = (GroupRepositoryImpl.PendingJoin) CollectionsKt.firstOrNull((List) pendingJoin.getValue());
                if (join != null) {
                    String joinerName = join.getJoinerName();
                    String stringResource = StringResources_androidKt.stringResource(R.string.join_group_request_title, composer, 0);
                    // The message is formatted with the joiner name and the group name, in that
                    // order, as its two arguments.
                    String stringResource2 = StringResources_androidKt.stringResource(R.string.join_group_request_message, new Object[]{join.getJoinerName(), join.getGroupName()}, composer, 0);
                    String stringResource3 = StringResources_androidKt.stringResource(R.string.join_group_accept_btn, composer, 0);
                    String stringResource4 = StringResources_androidKt.stringResource(R.string.join_group_decline_btn, composer, 0);
                    composer.startReplaceGroup(2089945883);
                    // The key combines the view model instance with equality of the join item, so
                    // a new join entry rebuilds the callbacks.
                    boolean changedInstance6 = composer.changedInstance(groupJoinRequestViewModel) | composer.changed(join);
                    Object rememberedValue6 = composer.rememberedValue();
                    if (changedInstance6 || rememberedValue6 == Composer.Companion.getEmpty()) {
                        // The same action class serves both buttons; selector 0 here and selector
                        // 1 below give the two distinct callbacks.
                        rememberedValue6 = new JoinResponseAction(groupJoinRequestViewModel, join, 0);
                        composer.updateRememberedValue(rememberedValue6);
                    }
                    Function0 function04 = (Function0) rememberedValue6;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(2089948732);
                    boolean changedInstance7 = composer.changedInstance(groupJoinRequestViewModel) | composer.changed(join);
                    Object rememberedValue7 = composer.rememberedValue();
                    if (changedInstance7 || rememberedValue7 == Composer.Companion.getEmpty()) {
                        rememberedValue7 = new JoinResponseAction(groupJoinRequestViewModel, join, 1);
                        composer.updateRememberedValue(rememberedValue7);
                    }
                    Function0 function05 = (Function0) rememberedValue7;
                    composer.endReplaceGroup();
                    // All text parameters are supplied, so the default mask is 0 and the
                    // join-specific strings replace the dialog's defaults.
                    RequestDialogKt.RequestDialog(joinerName, function04, function05, stringResource, stringResource2, stringResource3, stringResource4, composer, 0, 0);
                }
            }
            composer.endReplaceGroup();
            // The notice is shown for as long as the collected group-added value is non-null.
            GroupRepositoryImpl.GroupAddedEvent groupAdded = (GroupRepositoryImpl.GroupAddedEvent) SnapshotStateKt.collectAsState(groupJoinRequestViewModel.getGroupAdded(), null, composer, 0, 1).getValue();
            if (groupAdded != null) {
                String groupName = groupAdded.getGroupName();
                composer.startReplaceGroup(2089966982);
                boolean changedInstance8 = composer.changedInstance(groupJoinRequestViewModel);
                Object rememberedValue8 = composer.rememberedValue();
                if (changedInstance8 || rememberedValue8 == Composer.Companion.getEmpty()) {
                    // Selector 0 and, below, selector 1 of the same class become the notice's two
                    // callbacks, both bound to the join view model.
                    rememberedValue8 = new ClearGroupAddedAction(groupJoinRequestViewModel, 0);
                    composer.updateRememberedValue(rememberedValue8);
                }
                Function0 function06 = (Function0) rememberedValue8;
                composer.endReplaceGroup();
                composer.startReplaceGroup(2089969158);
                boolean changedInstance9 = composer.changedInstance(groupJoinRequestViewModel);
                Object rememberedValue9 = composer.rememberedValue();
                if (changedInstance9 || rememberedValue9 == Composer.Companion.getEmpty()) {
                    rememberedValue9 = new ClearGroupAddedAction(groupJoinRequestViewModel, 1);
                    composer.updateRememberedValue(rememberedValue9);
                }
                Function0 function07 = (Function0) rememberedValue9;
                composer.endReplaceGroup();
                GroupAddedNoticeKt.GroupAddedNotice(groupName, function06, function07, composer, 0);
            }
            // Closes the trace section opened at the top when a trace is active.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
