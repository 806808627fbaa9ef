/*
 * Implements a coroutine body used as a Compose effect. create copies the captured states into a
 * fresh instance for each launch, and invoke runs that instance at once. invokeSuspend never
 * suspends. It returns straight away while loading is true or the activity is null. Otherwise it
 * passes the activity, the success callback and two callbacks tied to the screen's states to the
 * view model's authenticate.
 */
package app.ui.auth;

import androidx.compose.runtime.MutableState;
import androidx.fragment.app.FragmentActivity;

import com.tortara.app.ui.viewmodel.BiometricViewModel;

import app.ui.compose.StateClickAction;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Effect body: unless the loading flag is set, starts biometric authentication on the activity.
public final class BiometricAuthEffect extends SuspendLambda implements Function2 {
    public final FragmentActivity activity;
    /**
     * Read before every attempt: while it holds true, no new authentication starts. It is also
     * handed to the result callback.
     */
    public final MutableState loading;
    public final BiometricViewModel viewModel;
    public final i4.a_2 onSuccess;
    /**
     * Shared by both callbacks created in invokeSuspend.
     */
    public final MutableState messageState;
    /**
     * Passed only to the result callback.
     */
    public final MutableState resultState;

    public BiometricAuthEffect(final FragmentActivity activity, final MutableState loading,
                         final BiometricViewModel viewModel, final i4.a_2 onSuccess,
                         final MutableState messageState, final MutableState resultState,
                         final Continuation currentFocus) {
        super(2, currentFocus);
        this.activity = activity;
        this.loading = loading;
        this.viewModel = viewModel;
        this.onSuccess = onSuccess;
        this.messageState = messageState;
        this.resultState = resultState;
    }

    @Override
    public final Continuation<kotlin.Unit> create(final Object o, final Continuation<?> currentFocus) {
        // A new instance for each create keeps each launch's continuation separate while sharing
        // the same captured states.
        final BiometricAuthEffect biometricAuthEffect = new BiometricAuthEffect(this.activity, this.loading, this.viewModel, this.onSuccess, this.messageState, this.resultState, currentFocus);
        return (Continuation)biometricAuthEffect;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The result of invokeSuspend is not returned; Unit is returned in every case, which
        // matches because the body never suspends.
        final BiometricAuthEffect biometricAuthEffect = (BiometricAuthEffect)this.create((CoroutineScope) o, (Continuation<? super kotlin.Unit>)o2);
        final kotlin.Unit instance = kotlin.Unit.INSTANCE;
        biometricAuthEffect.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any state is read.
        ResultKt.throwOnFailure(o);
        final MutableState loading = this.loading;
        // The state value is cast to Boolean, so it must hold a Boolean when the effect runs.
        if (((Boolean)loading.getValue()) ) {
            return kotlin.Unit.INSTANCE;
        }
        final FragmentActivity activity = this.activity;
        // Without an activity no authentication can start, so the effect ends with no state
        // change.
        if (activity != null) {
            final MutableState resultState = this.resultState;
            final MutableState messageState = this.messageState;
            // Kind 0 of ScreenLambda receives the message, result and loading states.
            final ScreenLambda resultCallback = new ScreenLambda(messageState, resultState, loading, 0);
            final StateClickAction messageCallback = new StateClickAction(messageState, 7);
            // This is a plain call, so the body returns as soon as authenticate returns and does
            // not wait for the outcome.
            viewModel.authenticate(activity, onSuccess, resultCallback, messageCallback);
        }
        return kotlin.Unit.INSTANCE;
    }
}
