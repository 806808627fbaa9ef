/*
 * Coroutine effect that passes the remote SurfaceViewRenderer to
 * CallViewModel.initializeRemoteVideo if one is present when it runs. create copies the holder and
 * the view model into a new instance, and invoke builds that instance and runs its body
 * immediately. The body never suspends.
 */
package app.ui.call;

import androidx.compose.runtime.MutableState;

import com.tortara.app.ui.viewmodel.CallViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import org.webrtc.SurfaceViewRenderer;

public final class RemoteVideoInitEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState remoteRenderer;
    public final CallViewModel viewModel;

    public RemoteVideoInitEffect(MutableState mutableState, CallViewModel callViewModel, Continuation continuation) {
        super(2, continuation);
        this.remoteRenderer = mutableState;
        this.viewModel = callViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RemoteVideoInitEffect(this.remoteRenderer, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RemoteVideoInitEffect remoteVideoInitEffect = (RemoteVideoInitEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        remoteVideoInitEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure result, so the renderer is not handed over in that case.
        ResultKt.throwOnFailure(obj);
        SurfaceViewRenderer surfaceViewRenderer = (SurfaceViewRenderer) this.remoteRenderer.getValue();
        // With an empty holder, including after CallDisposableEffect kind 0 clears it, this run
        // does nothing, and remote video is set up only by a later run that finds a renderer.
        if (surfaceViewRenderer != null) {
            this.viewModel.initializeRemoteVideo(surfaceViewRenderer);
        }
        return Unit.INSTANCE;
    }
}
