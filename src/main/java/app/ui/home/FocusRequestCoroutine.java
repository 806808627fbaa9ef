/*
 * Each launch gets its own copy through create, and all copies share one FocusRequester. invoke
 * builds that copy and runs invokeSuspend directly, which rethrows a failed result and otherwise
 * calls requestFocus and returns Unit without suspending.
 */
package app.ui.home;

import androidx.compose.ui.focus.FocusRequester;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

// Coroutine body that requests focus when launched.
public final class FocusRequestCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FocusRequester $focusRequester;

    public FocusRequestCoroutine(FocusRequester focusRequester, Continuation continuation) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, continuation);
        this.$focusRequester = focusRequester;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // A fresh instance per start keeps coroutine state separate while reusing the same
        // requester.
        return new FocusRequestCoroutine(this.$focusRequester, completion);
    }

    @Override
    public final Object invoke(Object p01, Object p1) {
        FocusRequestCoroutine coroutine = (FocusRequestCoroutine) create((CoroutineScope) p01, (Continuation) p1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result delivered on resume is rethrown here, before focus is requested.
        ResultKt.throwOnFailure(obj);
        this.$focusRequester.requestFocus();
        return Unit.INSTANCE;
    }
}
