/*
 * Coroutine body that opens the single conference call route when pendingCallState holds any
 * non-null value and TypexNavHostKt.isLoggedIn reports true for readyState. create rebuilds the
 * instance with the same three captured values and a new Continuation, invoke runs create and then
 * invokeSuspend, and the body finishes without suspending.
 */
package com.tortara.app.ui.navigation;

import kotlin.Unit;

import androidx.compose.runtime.State;
import androidx.navigation.NavHostController;

import kotlinx.coroutines.CoroutineScope;

import app.ui.compose.NavigationHandler;
import kotlin.jvm.functions.Function1;

public final class ConferenceCallEffect extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final State pendingCallState;

    public final NavHostController navController;

    public final State readyState;

    public ConferenceCallEffect(State state, NavHostController navController, State state1, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.pendingCallState = state;
        this.navController = navController;
        this.readyState = state1;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ConferenceCallEffect(this.pendingCallState, this.navController, this.readyState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConferenceCallEffect) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Opens the conference call screen once a call is pending and the user is logged in.
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result before any state is read.
        kotlin.ResultKt.throwOnFailure(obj);
        // Only the nullness of the pending value is tested, not its contents; both conditions are
        // read once per run, so a later change navigates only if the effect runs again.
        if (this.pendingCallState.getValue() != null && TypexNavHostKt.isLoggedIn(this.readyState)) {
            NavRoutes.ConferenceCall conferenceCall = NavRoutes.ConferenceCall.INSTANCE;
            Function1 navOptions = new NavigationHandler(9);
            this.navController.navigate(conferenceCall, navOptions);
        }
        return Unit.INSTANCE;
    }
}
