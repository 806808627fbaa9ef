/*
 * Draws the confirm TextButton of the login restore, chat report and key export dialogs and
 * connects its click to an ActionClickHandler built for the same dialog. Each branch skips when
 * Compose reports nothing changed. Otherwise it works out from the dialog state whether the button
 * is enabled and keeps the handler in the composer's remembered slot, so recompositions reuse it
 * until a keyed input changes. The three MutableStates pass on to the handler, which reads and
 * resets them when clicked.
 */
package app.ui.auth;

import app.ui.chat.ChatButtonLabels;
import app.ui.profile.SettingsScreenSingletons;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.ViewModel;

import com.tortara.app.domain.model.DecryptedMessage;
import com.tortara.app.ui.viewmodel.AuthViewModel;
import com.tortara.app.ui.viewmodel.ChatViewModel;
import com.tortara.app.ui.viewmodel.SettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// Confirm button of the login restore (0), chat report (1) and key export (2) dialogs.
public final class ButtonContentComposable implements Function2 {
    public final ViewModel viewModel;
    /**
     * A Function0 in mode 0, the DecryptedMessage in mode 1 and the activity result launcher in
     * mode 2.
     */
    public final Object payload;
    public final MutableState resultState;
    public final MutableState inputState;
    public final MutableState secondaryState;
    public final Context context;
    /**
     * 0, 1 or 2; mode 2 builds a handler in its key export mode 3.
     */
    public final int mode;

    public ButtonContentComposable(Context context, MutableState inputState, MutableState secondaryState,
                                   MutableState resultState, AuthViewModel viewModel, Function0 afterLogin) {
        this.mode        = 0;
        this.viewModel   = viewModel;
        this.context     = context;
        this.payload     = afterLogin;
        this.inputState         = inputState;
        this.secondaryState        = secondaryState;
        this.resultState  = resultState;
    }

    public ButtonContentComposable(Context context, MutableState inputState, MutableState secondaryState,
                                   MutableState resultState, DecryptedMessage message, ChatViewModel viewModel) {
        this.mode       = 1;
        this.inputState         = inputState;
        this.viewModel  = viewModel;
        this.payload    = message;
        this.secondaryState  = secondaryState;
        this.context    = context;
        this.resultState = resultState;
    }

    public ButtonContentComposable(SettingsViewModel viewModel, ManagedActivityResultLauncher launcher, Context context,
                                   MutableState inputState, MutableState secondaryState, MutableState resultState) {
        this.mode        = 2;
        this.viewModel   = viewModel;
        this.payload     = launcher;
        this.context     = context;
        this.inputState         = inputState;
        this.secondaryState        = secondaryState;
        this.resultState  = resultState;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedFlagsVal) {
        switch (mode) {
            case 0: {
                Composer composer = (Composer) composerObj;
                int flags = ((Number) changedFlagsVal).intValue();
                // Low two bits equal to 2 mean no parameter changed; if the composer may also
                // skip, the earlier output stays and nothing below runs.
                if ((flags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Records a trace section only while composition tracing is active; the
                    // matching end call closes it.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1552735674, flags, -1,
                                "com.tortara.app.ui.screens.auth.LoginScreen.<anonymous> (LoginScreen.kt:113)");
                    }
                    // Enabled once inputState holds at least one character and secondaryState is
                    // non-null; an empty input keeps the button disabled whatever the other state
                    // holds.
                    boolean enabled = ((String) this.inputState.getValue()).length() > 0
                            && (String) this.secondaryState.getValue() != null;
                    composer.startReplaceGroup(-1207048810);
                    AuthViewModel viewModel = (AuthViewModel) this.viewModel;
                    // The non-short-circuit | makes every changed check run, so each input's
                    // remembered slot is updated on every pass.
                    boolean changed = composer.changedInstance(viewModel)
                            | composer.changedInstance(this.context)
                            | composer.changed((Function0) this.payload);
                    Object cached = composer.rememberedValue();
                    // A new handler is built only on the first pass or when the view model,
                    // context or callback instance differs; the states are not keys, since the
                    // handler reads their values only when clicked.
                    if (changed || cached == Composer.Companion.getEmpty()) {
                        // The handler takes the file content state first, then the password state.
                        cached = new ActionClickHandler(this.context,
                                this.secondaryState, this.inputState, this.resultState,
                                viewModel, (Function0) this.payload);
                        composer.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composer.endReplaceGroup();
                    // The label lambda fills the content slot; default mask 506 leaves bit two
                    // clear, so the computed enabled value is used.
                    ButtonKt.TextButton(onClick, null, enabled, null, null, null, null, null, null,
                            (Function3) ScreenComposables.loginButtonLabel, composer, 805306368, 506);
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
                        ComposerKt.traceEventStart(111352131, flags, -1,
                                "com.tortara.app.ui.screens.chat.ChatScreen.<anonymous>.<anonymous> (ChatScreen.kt:318)");
                    }
                    androidx.compose.runtime.State isReporting = this.inputState;
                    // Disabled while the reporting flag is true; the handler sets the flag on
                    // click and its callback clears it.
                    boolean enabled = !(Boolean) isReporting.getValue();
                    composer.startReplaceGroup(1321532248);
                    // Keys include the flag state object and the secondaryState object, as well as
                    // the view model, message and context.
                    boolean changed = composer.changed(isReporting)
                            | composer.changedInstance(this.viewModel)
                            | composer.changedInstance(this.payload)
                            | composer.changed(this.secondaryState)
                            | composer.changedInstance(this.context);
                    Object cached = composer.rememberedValue();
                    if (changed || cached == Composer.Companion.getEmpty()) {
                        // Unlike the login branch, the states reach the handler in their own
                        // order.
                        cached = new ActionClickHandler(this.context,
                                this.inputState, this.secondaryState, this.resultState,
                                (DecryptedMessage) this.payload, (ChatViewModel) this.viewModel);
                        composer.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composer.endReplaceGroup();
                    // Same default mask as the login branch, so enabled is honoured here too.
                    ButtonKt.TextButton(onClick, null, enabled, null, null, null, null, null, null,
                            ChatButtonLabels.reportLabel, composer, 805306368, 506);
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
                        ComposerKt.traceEventStart(-487764246, flags, -1,
                                "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:190)");
                    }
                    // The button enables at eight characters: "abcdefgh" passes, while "abcdefg",
                    // with seven, does not.
                    boolean isValid = ((String) this.inputState.getValue()).length() >= 8;
                    composer.startReplaceGroup(-1179522313);
                    SettingsViewModel viewModel = (SettingsViewModel) this.viewModel;
                    // Keyed on the view model, launcher and context only; the handler captures the
                    // same state objects and reads their values when clicked.
                    boolean changed = composer.changedInstance(viewModel)
                            | composer.changedInstance((ManagedActivityResultLauncher) this.payload)
                            | composer.changedInstance(this.context);
                    Object cached = composer.rememberedValue();
                    if (changed || cached == Composer.Companion.getEmpty()) {
                        // This constructor puts the handler in its mode 3, which exports the
                        // backup and opens the launcher.
                        cached = new ActionClickHandler(viewModel,
                                (ManagedActivityResultLauncher) this.payload, this.context,
                                this.inputState, this.secondaryState, this.resultState);
                        composer.updateRememberedValue(cached);
                    }
                    Function0 onClick = (Function0) cached;
                    composer.endReplaceGroup();
                    ButtonKt.TextButton(onClick, null, isValid, null, null, null, null, null, null,
                            SettingsScreenSingletons.exportConfirmLabel, composer, 805306368, 506);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
