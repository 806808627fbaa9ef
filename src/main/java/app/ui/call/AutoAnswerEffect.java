/*
 * Runs once as a coroutine effect: when the autoAnswer flag it was built with is true it asks the
 * CallViewModel to answer automatically, and otherwise it does nothing. create copies both
 * captured values into a fresh instance, and invoke builds that instance and runs its body
 * straight away. The body has no suspension point, so it finishes in a single step.
 */
package app.ui.call;

import com.tortara.app.ui.viewmodel.CallViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AutoAnswerEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean autoAnswer;
    public final CallViewModel viewModel;

    public AutoAnswerEffect(CallViewModel callViewModel, boolean z, Continuation continuation) {
        super(2, continuation);
        this.autoAnswer = z;
        this.viewModel = callViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        boolean z = this.autoAnswer;
        return new AutoAnswerEffect(this.viewModel, z, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AutoAnswerEffect autoAnswerEffect = (AutoAnswerEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        autoAnswerEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, so the auto-answer request below
        // is skipped in that case.
        ResultKt.throwOnFailure(obj);
        if (this.autoAnswer) {
            this.viewModel.requestAutoAnswer();
        }
        return Unit.INSTANCE;
    }
}
