/*
 * Coroutine body for a side effect that keeps the lock overlay's visibility in step with the lock
 * state. A lockState that already reads true hides the overlay; otherwise the view model decides
 * from lockOnResume whether to reset and show it. The body never suspends, so each run finishes in
 * one step.
 */
package app.ui.auth;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.tortara.app.ui.viewmodel.AppLockViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AppLockResumeEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final State lockState;
    public final boolean lockOnResume;
    public final MutableState lockedVisible;
    public final AppLockViewModel viewModel;

    public AppLockResumeEffect(AppLockViewModel appLockViewModel, boolean lockOnResume, State state, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.viewModel = appLockViewModel;
        this.lockOnResume = lockOnResume;
        this.lockState = state;
        this.lockedVisible = mutableState;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new AppLockResumeEffect(this.viewModel, this.lockOnResume, this.lockState, this.lockedVisible, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        // invoke runs the body at once on a new instance and returns Unit; the body also returns
        // Unit, never COROUTINE_SUSPENDED.
        AppLockResumeEffect appLockResumeEffect = (AppLockResumeEffect) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        appLockResumeEffect.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the continuation was resumed with a failure, before any state is touched.
        ResultKt.throwOnFailure(result);
        if (((Boolean) this.lockState.getValue()).booleanValue()) {
            this.lockedVisible.setValue(Boolean.FALSE);
        } else if (this.viewModel.shouldLock(this.lockOnResume)) {
            this.viewModel.resetForReshow();
            this.lockedVisible.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
