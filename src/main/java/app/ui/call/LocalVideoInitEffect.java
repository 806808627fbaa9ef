/*
 * Coroutine effect that hands the local SurfaceViewRenderer to CallViewModel.initializeLocalVideo
 * when a renderer is present. create copies the renderer holder and the view model into a new
 * instance, and invoke builds that instance and runs its body at once. The body reads the holder a
 * single time and never suspends.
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

public final class LocalVideoInitEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState localRenderer;
    public final CallViewModel viewModel;

    public LocalVideoInitEffect(MutableState mutableState, CallViewModel callViewModel, Continuation continuation) {
        super(2, continuation);
        this.localRenderer = mutableState;
        this.viewModel = callViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LocalVideoInitEffect(this.localRenderer, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LocalVideoInitEffect localVideoInitEffect = (LocalVideoInitEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        localVideoInitEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // If the holder is empty, for example after CallDisposableEffect kind 0 clears it, this
        // run does nothing, and local video starts only if the effect runs again after a renderer
        // is set.
        SurfaceViewRenderer surfaceViewRenderer = (SurfaceViewRenderer) this.localRenderer.getValue();
        if (surfaceViewRenderer != null) {
            this.viewModel.initializeLocalVideo(surfaceViewRenderer);
        }
        return Unit.INSTANCE;
    }
}
