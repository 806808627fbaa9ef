/*
 * Coroutine effect that checks once whether a conference is still active and calls the
 * onConferenceGone callback when the State holds null. create copies the callback and the State
 * into a new instance bound to the given continuation, and invoke builds that instance and runs
 * its body at once. The body reads the State only at that moment, so a later change is noticed
 * only if the effect is started again.
 */
package app.ui.call;

import androidx.compose.runtime.State;

import com.tortara.app.data.repository.GroupRepositoryImpl;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ConferenceCheckEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 onConferenceGone;
    public final State activeConference;

    public ConferenceCheckEffect(Function0 onConferenceGone, State state, Continuation continuation) {
        super(2, continuation);
        this.onConferenceGone = onConferenceGone;
        this.activeConference = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConferenceCheckEffect(this.onConferenceGone, this.activeConference, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConferenceCheckEffect conferenceCheckEffect = (ConferenceCheckEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        conferenceCheckEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is rethrown here, before the State is read.
        ResultKt.throwOnFailure(obj);
        // No active conference left: leave the screen.
        if (((GroupRepositoryImpl.ActiveConference) this.activeConference.getValue()) == null) {
            this.onConferenceGone.invoke();
        }
        return Unit.INSTANCE;
    }
}
