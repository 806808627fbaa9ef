/*
 * Draws one of two text buttons on the settings screen. Variant 0 labels the button with the
 * clear-cache text, and any other variant uses the reset-encryption text. Each button's click
 * handler is a SettingsLaunchAction that has the same variant number, the same scope, view model,
 * context and loading state. The handler is remembered in the composition and rebuilt only when
 * the scope, view model or context instance changes, so recomposing does not create a new callback
 * each time.
 */
package app.ui.profile;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import com.tortara.app.ui.viewmodel.SettingsViewModel;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsButtonContent implements Function2 {

    public final Context context;

    public final SettingsViewModel viewModel;

    public final CoroutineScope scope;

    /** Selects which {@link SettingsLaunchAction} variant the button runs. */
    public final int variant;
    /**
     * Passed to the click action, which receives it on every launch.
     */
    public final MutableState<Boolean> loading;

    /**
     * The variant is forwarded to SettingsLaunchAction as 0 or 1, so any nonzero value here
     * behaves like 1.
     */
    public SettingsButtonContent(CoroutineScope coroutineScope, SettingsViewModel settingsViewModel, Context context, MutableState<Boolean> state, int variant) {
        this.variant = variant;
        this.scope = coroutineScope;
        this.viewModel = settingsViewModel;
        this.context = context;
        this.loading = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed = ((Number) changedArg).intValue();
        switch(this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // This is the skip test inverted: the button is drawn unless the low two bits
                // equal 2 and the composer can skip.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1062469669, changed, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:306)");
                    }
                    // The replace group gives the remembered slot below a stable key, so its
                    // stored action is found again on the next pass.
                    composer.startReplaceGroup(-1179368344);
                    boolean scopeChanged = composer.changedInstance(this.scope);
                    // The non-short-circuit OR makes all three changedInstance calls run on every
                    // pass, so each value is compared and recorded even when an earlier one has
                    // already changed.
                    boolean viewModelChanged = scopeChanged | composer.changedInstance(this.viewModel);
                    boolean invalid = viewModelChanged | composer.changedInstance(this.context);
                    CoroutineScope coroutineScope = this.scope;
                    SettingsViewModel settingsViewModel = this.viewModel;
                    Context context = this.context;
                    MutableState<Boolean> mutableState = this.loading;
                    // On the first composition this returns the Empty sentinel, which forces the
                    // action to be created.
                    Object remembered = composer.rememberedValue();
                    // The loading state is not compared, so handing in a different state instance
                    // alone keeps the old action, which still writes to the earlier state.
                    if (invalid || remembered == Composer.Companion.getEmpty()) {
                        Object action = new SettingsLaunchAction(coroutineScope, settingsViewModel, context, mutableState, 0);
                        composer.updateRememberedValue(action);
                        remembered = action;
                    }
                    // Ending the group before TextButton keeps the button's own slots outside the
                    // remembered group.
                    composer.endReplaceGroup();
                    // The label is a shared singleton taken from SettingsScreenSingletons, so it
                    // is not rebuilt on each pass.
                    ButtonKt.TextButton((Function0) remembered, null, false, null, null, null, null, null, null, SettingsScreenSingletons.clearCacheLabel, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1244202918, changed, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:334)");
                    }
                    // This key differs from the one in the clear-cache branch, so the two buttons
                    // keep separate remembered actions.
                    composer.startReplaceGroup(-1179332907);
                    boolean scopeChanged = composer.changedInstance(this.scope);
                    boolean viewModelChanged = scopeChanged | composer.changedInstance(this.viewModel);
                    boolean invalid = viewModelChanged | composer.changedInstance(this.context);
                    CoroutineScope coroutineScope = this.scope;
                    SettingsViewModel settingsViewModel = this.viewModel;
                    Context context = this.context;
                    MutableState<Boolean> mutableState = this.loading;
                    Object remembered = composer.rememberedValue();
                    if (invalid || remembered == Composer.Companion.getEmpty()) {
                        // Variant 1 makes the action launch the encryption reset instead of the
                        // cache clear.
                        Object action = new SettingsLaunchAction(coroutineScope, settingsViewModel, context, mutableState, 1);
                        composer.updateRememberedValue(action);
                        remembered = action;
                    }
                    composer.endReplaceGroup();
                    ButtonKt.TextButton((Function0) remembered, null, false, null, null, null, null, null, null, SettingsScreenSingletons.resetEncryptionLabel, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
