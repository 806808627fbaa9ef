/*
 * Draws the dismiss TextButton of four dialogs, chooses the screen by mode, and gives the button a
 * click action built from the two MutableStates held here. Every branch follows one pattern: skip
 * when Compose reports no change, otherwise remember a click action on first composition and reuse
 * it, then emit the button with a shared label lambda. Only the chat report branch computes an
 * enabled state. The other branches pass false under a default mask that leaves enabled at its
 * default.
 */
package app.ui.auth;

import app.ui.chat.ChatButtonLabels;
import app.ui.chats.GroupInfoComposables;
import app.ui.compose.StateClickAction;
import app.ui.compose.StateResetAction;
import app.ui.profile.SettingsScreenSingletons;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Dismiss button of the login, chat report, group info and settings dialogs; mode selects the screen.
public final class ButtonLabelComposable implements Function2 {
    /**
     * Passed as the first state to the remembered action; in mode 1 it is instead read as a
     * Boolean that disables the button while true.
     */
    public final MutableState firstState;
    /**
     * The only state given to the mode 1 click action.
     */
    public final MutableState secondState;
    /**
     * 0 is login, 1 chat report, 2 group info; any other value takes the settings branch.
     */
    public final int mode;

    public ButtonLabelComposable(MutableState text, MutableState error, int mode) {
        this.mode        = mode;
        this.firstState  = text;
        this.secondState = error;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedFlagsVal) {
        switch (mode) {
            case 0: {
                Composer composer = (Composer) composerObj;
                int flags = ((Number) changedFlagsVal).intValue();
                // Low bits equal to 2 mean the inputs are unchanged, so a skipping composer keeps
                // the earlier output.
                if ((flags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1622383548, flags, -1,
                                "com.tortara.app.ui.screens.auth.LoginScreen.<anonymous> (LoginScreen.kt:134)");
                    }
                    composer.startReplaceGroup(-1207019622);
                    Object cached = composer.rememberedValue();
                    // Built only when the slot is empty; with no keys, the same action stays for
                    // the life of this call site even if other states are passed in later.
                    if (cached == Composer.Companion.getEmpty()) {
                        cached = new StateResetAction(this.firstState, this.secondState, 2);
                        composer.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composer.endReplaceGroup();
                    // Default mask 510 covers arguments one to eight, enabled among them, so the
                    // false passed here gives way to the default and the button stays clickable.
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                            ScreenComposables.loginSecondaryButtonLabel, composer, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerObj;
                int flags = ((Number) changedFlagsVal).intValue();
                if ((flags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1198311681, flags, -1,
                                "com.tortara.app.ui.screens.chat.ChatScreen.<anonymous>.<anonymous> (ChatScreen.kt:332)");
                    }
                    // Inverted, so the button is disabled while the flag is true, as during a
                    // running report.
                    boolean enabled = !(Boolean) this.firstState.getValue();
                    composer.startReplaceGroup(1321553019);
                    Object cached = composer.rememberedValue();
                    if (cached == Composer.Companion.getEmpty()) {
                        // Unlike the other branches, this action receives only the second state.
                        cached = new StateClickAction(this.secondState, 20);
                        composer.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composer.endReplaceGroup();
                    // Mask 506 leaves bit two clear, so the computed enabled value is used here.
                    ButtonKt.TextButton(onClick, null, enabled, null, null, null, null, null, null,
                            ChatButtonLabels.secondaryLabel, composer, 805306374, 506);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerObj;
                int flags = ((Number) changedFlagsVal).intValue();
                if ((flags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2110444327, flags, -1,
                                "com.tortara.app.ui.screens.chats.GroupInfoScreen.<anonymous> (GroupInfoScreen.kt:126)");
                    }
                    composer.startReplaceGroup(1555243030);
                    Object cached = composer.rememberedValue();
                    if (cached == Composer.Companion.getEmpty()) {
                        // Same one-time creation as the login branch, with this screen's own
                        // trailing number.
                        cached = new StateResetAction(this.firstState, this.secondState, 5);
                        composer.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composer.endReplaceGroup();
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                            GroupInfoComposables.dismissLabel, composer, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerObj;
                int flags = ((Number) changedFlagsVal).intValue();
                if ((flags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1273762136, flags, -1,
                                "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:206)");
                    }
                    composer.startReplaceGroup(-1179499395);
                    Object cached = composer.rememberedValue();
                    if (cached == Composer.Companion.getEmpty()) {
                        cached = new StateResetAction(this.firstState, this.secondState, 7);
                        composer.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composer.endReplaceGroup();
                    // Mask 510 again, so this cancel button ignores the false enabled argument.
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                            SettingsScreenSingletons.exportCancelLabel, composer, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
