/*
 * Composable slot content for five unrelated screens, chosen by kind: the app-lock overlay body, a
 * chat text button, a group-info confirm button, an unblock button for a blocked user, and a
 * settings dialog button. owner and state are untyped and are cast per kind, so each constructor
 * call must pair kind with the matching object types. Every branch follows the same pattern: skip
 * when allowed, remember a click handler, then draw the button or screen with that handler.
 */
package app.ui.auth;

import app.ui.chat.ChatButtonLabels;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.chat.menu.MenuItemAction;
import app.ui.chat.ChatInputAction;
import groupinfo.ButtonLabels;
import app.ui.compose.StateClickAction;
import app.ui.compose.UiActionRunnable;
import app.ui.profile.BlockedUsersSingletons;
import app.ui.profile.SettingsScreenSingletons;
import app.ui.SettingsAction;
import com.tortara.app.domain.model.BlockedUser;
import com.tortara.app.ui.viewmodel.AppLockViewModel;
import com.tortara.app.ui.viewmodel.BlockedUsersViewModel;
import com.tortara.app.ui.viewmodel.ChatViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

public final class ScreenButtonLambda implements Function2 {
    /**
     * kind picks the branch in invoke: 0 app lock, 1 chat, 2 group info, 3 blocked user, and any
     * other value settings.
     */
    public final int kind;
    /**
     * owner is the view model for kinds 0 to 3 and a Function0 for the default branch.
     */
    public final Object owner;
    /**
     * state is a MutableState for kinds 0 and 2 and the default, a Function0 for kind 1, and a
     * BlockedUser for kind 3.
     */
    public final Object state;

    public ScreenButtonLambda(int kind, Object owner, Object state) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // When the low two bits of the changed mask equal 2 and the composer is skipping,
                // the previous output can be reused, so the whole branch is skipped.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Tracing calls run only while a composition trace is recording and pair with
                    // traceEventEnd at the end of the branch.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2015653607, intValue, -1, "com.tortara.app.ui.screens.auth.AppLockOverlay.<anonymous> (AppLockScreen.kt:102)");
                    }
                    AppLockViewModel appLockViewModel = (AppLockViewModel) this.owner;
                    // The replace group gives the remembered handler its own slot. It is built
                    // once, when the slot is empty, and kept for later recompositions because no
                    // key is compared.
                    composer.startReplaceGroup(-859438715);
                    Object rememberedValue = composer.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        // StateClickAction wraps the MutableState held in state; it is the
                        // Function0 handed to AppLockScreen.
                        rememberedValue = new StateClickAction((MutableState) this.state, 5);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.endReplaceGroup();
                    // AppLockScreen receives the remembered handler and the view model taken from
                    // owner.
                    AppLockScreenKt.AppLockScreen((Function0) rememberedValue, appLockViewModel, composer, AppLockViewModel.$stable << 3 | 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerArg;
                int intValue2 = ((Number) changedArg).intValue();
                if ((intValue2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-687536124, intValue2, -1, "com.tortara.app.ui.screens.chat.ChatScreen.<anonymous> (ChatScreen.kt:350)");
                    }
                    ChatViewModel chatViewModel = (ChatViewModel) this.owner;
                    composer2.startReplaceGroup(1306061853);
                    // The handler is rebuilt when either the view model instance or the callback
                    // differs from the last composition; otherwise the cached one is reused, which
                    // keeps the button's click argument stable.
                    boolean changedInstance = composer2.changedInstance(chatViewModel);
                    Function0 composeFunction0 = (Function0) this.state;
                    boolean changed = changedInstance | composer2.changed(composeFunction0);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new SettingsAction(9, chatViewModel, composeFunction0);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    composer2.endReplaceGroup();
                    // The button's content comes from ChatButtonLabels.actionButtonLabel.
                    ButtonKt.TextButton((Function0) rememberedValue2, null, false, null, null, null, null, null, null, ChatButtonLabels.actionButtonLabel, composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerArg;
                int intValue3 = ((Number) changedArg).intValue();
                if ((intValue3 & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-415051355, intValue3, -1, "com.tortara.app.ui.screens.chats.GroupInfoScreen.<anonymous> (GroupInfoScreen.kt:114)");
                    }
                    ChatViewModel chatViewModel2 = (ChatViewModel) this.owner;
                    composer3.startReplaceGroup(1555229984);
                    // Only the view model is compared, so the cached ChatInputAction keeps the
                    // MutableState it was built with until the view model changes.
                    boolean changedInstance2 = composer3.changedInstance(chatViewModel2);
                    Object rememberedValue3 = composer3.rememberedValue();
                    MutableState mutableState = (MutableState) this.state;
                    if (changedInstance2 || rememberedValue3 == Composer.Companion.getEmpty()) {
                        rememberedValue3 = new ChatInputAction(chatViewModel2, mutableState, 1);
                        composer3.updateRememberedValue(rememberedValue3);
                    }
                    composer3.endReplaceGroup();
                    // The confirm button is enabled only when the current text is not blank.
                    ButtonKt.TextButton((Function0) rememberedValue3, null, !StringsKt.isBlank((String) mutableState.getValue()), null, null, null, null, null, null, (Function3) ButtonLabels.buttonText, composer3, 805306368, 506);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerArg;
                int intValue4 = ((Number) changedArg).intValue();
                if ((intValue4 & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1102703068, intValue4, -1, "com.tortara.app.ui.screens.profile.BlockedUsersScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (BlockedUsersScreen.kt:130)");
                    }
                    BlockedUsersViewModel blockedUsersViewModel = (BlockedUsersViewModel) this.owner;
                    composer4.startReplaceGroup(627686363);
                    // The unblock handler is rebuilt when the view model or the BlockedUser
                    // differs, so each row's button acts on the user that row shows.
                    boolean changedInstance3 = composer4.changedInstance(blockedUsersViewModel);
                    BlockedUser blockedUser = (BlockedUser) this.state;
                    boolean changed2 = changedInstance3 | composer4.changed(blockedUser);
                    Object rememberedValue4 = composer4.rememberedValue();
                    if (changed2 || rememberedValue4 == Composer.Companion.getEmpty()) {
                        rememberedValue4 = new UiActionRunnable(5, blockedUsersViewModel, blockedUser);
                        composer4.updateRememberedValue(rememberedValue4);
                    }
                    composer4.endReplaceGroup();
                    // BlockedUsersSingletons.unblockButtonLabel is the button content; this branch
                    // draws an OutlinedButton, unlike the text buttons in the other branches.
                    ButtonKt.OutlinedButton((Function0) rememberedValue4, null, false, null, null, null, null, null, null, BlockedUsersSingletons.unblockButtonLabel, composer4, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            default:
                Composer composer5 = (Composer) composerArg;
                int intValue5 = ((Number) changedArg).intValue();
                if ((intValue5 & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(208623167, intValue5, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:441)");
                    }
                    // Here owner is the callback and state is the MutableState, unlike kinds 0 to
                    // 3, where owner is a view model.
                    Function0 composeFunction02 = (Function0) this.owner;
                    composer5.startReplaceGroup(-1179190539);
                    // Only the callback is compared, so a different MutableState passed later is
                    // not picked up by the cached MenuItemAction.
                    boolean changed3 = composer5.changed(composeFunction02);
                    Object rememberedValue5 = composer5.rememberedValue();
                    if (changed3 || rememberedValue5 == Composer.Companion.getEmpty()) {
                        rememberedValue5 = new MenuItemAction(composeFunction02, (MutableState) this.state, 15);
                        composer5.updateRememberedValue(rememberedValue5);
                    }
                    composer5.endReplaceGroup();
                    // The MenuItemAction handler built with kind 15 drives a TextButton labelled
                    // by SettingsScreenSingletons.dialogButtonLabel.
                    ButtonKt.TextButton((Function0) rememberedValue5, null, false, null, null, null, null, null, null, SettingsScreenSingletons.dialogButtonLabel, composer5, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
