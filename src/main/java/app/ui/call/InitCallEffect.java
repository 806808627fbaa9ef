/*
 * Coroutine effect that starts call setup once by passing the peer id, the peer name and the
 * incoming, video and autoAnswer flags to CallViewModel.initCall. create copies all six captured
 * values into a new instance with the given continuation, and invoke builds that instance and runs
 * its body at once. The body has no suspension point, so initCall runs synchronously within
 * invoke.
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

public final class InitCallEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CallViewModel viewModel;
    public final String peerId;
    public final String peerName;
    public final boolean incoming;
    public final boolean video;
    public final boolean autoAnswer;

    public InitCallEffect(CallViewModel callViewModel, String str, String str2, boolean z, boolean z2, boolean z3, Continuation continuation) {
        super(2, continuation);
        this.viewModel = callViewModel;
        this.peerId = str;
        this.peerName = str2;
        this.incoming = z;
        this.video = z2;
        this.autoAnswer = z3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        boolean z = this.video;
        boolean z2 = this.autoAnswer;
        return new InitCallEffect(this.viewModel, this.peerId, this.peerName, this.incoming, z, z2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InitCallEffect initCallEffect = (InitCallEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        initCallEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is rethrown before initCall, so setup does not start after a failed
        // resume.
        ResultKt.throwOnFailure(obj);
        boolean z = this.video;
        boolean z2 = this.autoAnswer;
        this.viewModel.initCall(this.peerId, this.peerName, this.incoming, z, z2);
        return Unit.INSTANCE;
    }
}
