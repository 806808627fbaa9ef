/*
 * Click handler for the settings buttons: each invoke launches a coroutine in the stored scope and
 * returns Unit without waiting for it. Variant 0 runs ClearCacheAction, and any other variant runs
 * ResetEncryptionAction. Both receive the view model, the context and the loading state.
 */
package app.ui.profile;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.tortara.app.ui.viewmodel.SettingsViewModel;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function0;

public final class SettingsLaunchAction implements Function0 {

    public final Context context;

    public final SettingsViewModel viewModel;

    public final CoroutineScope scope;

    /** 0 launches {@link ClearCacheAction}, anything else {@link ResetEncryptionAction}. */
    public final int variant;
    /**
     * Shared with the launched work, which receives the same state instance on every click.
     */
    public final MutableState<Boolean> loading;

    public SettingsLaunchAction(CoroutineScope coroutineScope, SettingsViewModel settingsViewModel, Context context, MutableState<Boolean> state, int variant) {
        this.variant = variant;
        this.scope = coroutineScope;
        this.viewModel = settingsViewModel;
        this.context = context;
        this.loading = state;
    }

    @Override
    public final Object invoke() {
        switch(this.variant) {
            case 0:
                // Fields are copied to locals so that the launched lambda captures these values
                // rather than this object.
                CoroutineScope coroutineScope = this.scope;
                SettingsViewModel settingsViewModel = this.viewModel;
                Context context = this.context;
                MutableState<Boolean> mutableState = this.loading;
                // Launching with EmptyCoroutineContext and DEFAULT start means the job inherits
                // the scope's context and is scheduled right away. Each tap starts a new job, even
                // if an earlier one is still running.
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ClearCacheActionKt.ClearCacheAction(settingsViewModel, context, mutableState, continuation));
                return Unit.INSTANCE;
            default:
                CoroutineScope coroutineScope2 = this.scope;
                SettingsViewModel settingsViewModel2 = this.viewModel;
                Context context2 = this.context;
                MutableState<Boolean> mutableState2 = this.loading;
                // Identical to the clear-cache branch except for the action that is called, so
                // both share the same scope lifetime and cancellation.
                BuildersKt.launch(coroutineScope2, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ResetEncryptionActionKt.ResetEncryptionAction(settingsViewModel2, context2, mutableState2, continuation));
                return Unit.INSTANCE;
        }
    }
}
