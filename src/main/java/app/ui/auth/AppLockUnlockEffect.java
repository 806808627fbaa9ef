/*
 * Coroutine body for a side effect that calls the onUnlocked callback when lockState reads
 * AppLockViewModel.State.Unlocked. It checks the state once per run and never suspends, so it
 * fires only on runs where the state is Unlocked at that moment.
 */
package app.ui.auth;

import androidx.compose.runtime.State;

import com.tortara.app.ui.viewmodel.AppLockViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AppLockUnlockEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 onUnlocked;
    public final State lockState;

    public AppLockUnlockEffect(Function0 composeFunction0, State state, Continuation continuation) {
        super(2, continuation);
        this.onUnlocked = composeFunction0;
        this.lockState = state;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new AppLockUnlockEffect(this.onUnlocked, this.lockState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        // A new instance carries the same callback and state into each run; the body runs
        // synchronously and Unit is returned.
        AppLockUnlockEffect appLockUnlockEffect = (AppLockUnlockEffect) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        appLockUnlockEffect.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // lockState must hold an AppLockViewModel.State; any value other than Unlocked leaves the
        // callback uncalled.
        if (((AppLockViewModel.State) this.lockState.getValue()) == AppLockViewModel.State.Unlocked) {
            this.onUnlocked.invoke();
        }
        return Unit.INSTANCE;
    }
}
