/*
 * Suspending block that asks the AuthViewModel to refresh the current user. create makes a fresh
 * copy that holds the same view model, and invoke builds that copy and runs its body at once. The
 * body checks that it was not resumed with a failure, then calls refreshCurrentUser without
 * suspending.
 */
package app.ui.profile;

import com.tortara.app.ui.viewmodel.AuthViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class RefreshCurrentUserAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AuthViewModel $authViewModel;

    public RefreshCurrentUserAction(AuthViewModel authViewModel, Continuation continuation) {
        // The arity of 2 matches the scope and continuation that invoke receives.
        super(2, continuation);
        this.$authViewModel = authViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The incoming value is ignored; only the view model and the new continuation carry over
        // into the copy.
        return new RefreshCurrentUserAction(this.$authViewModel, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completionArg) {
        RefreshCurrentUserAction refreshCurrentUserAction = (RefreshCurrentUserAction) create((CoroutineScope) scopeArg, (Continuation) completionArg);
        Unit unit = Unit.INSTANCE;
        // The body's return value is discarded, and invoke always returns Unit.
        refreshCurrentUserAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the result holds a failure, it is rethrown before the refresh is attempted.
        ResultKt.throwOnFailure(result);
        // This runs synchronously inside the body, so invokeSuspend never returns the suspended
        // marker.
        this.$authViewModel.refreshCurrentUser();
        return Unit.INSTANCE;
    }
}
