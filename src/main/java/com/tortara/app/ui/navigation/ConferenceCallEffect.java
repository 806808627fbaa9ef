package com.tortara.app.ui.navigation;

import V3.z_2;

import androidx.compose.runtime.State;
import androidx.navigation.H_2;

import t4.A_2;

import lambdas.NavigateOptionsLambda;

/**
 * Coroutine body behind a navigation side effect. It reads both states once per run and navigates
 * at most once.
 */
public final class ConferenceCallEffect extends b4.i implements i4.e_2 {

    public final State pendingCallState;

    public final H_2 navController;

    public final State readyState;

    public ConferenceCallEffect(State state, H_2 navController, State state1, Z3.d_2 continuation) {
        super(2, continuation);
        this.pendingCallState = state;
        this.navController = navController;
        this.readyState = state1;
    }

    @Override
    public final Z3.d_2 create(Object obj, Z3.d_2 continuation) {
        return new ConferenceCallEffect(this.pendingCallState, this.navController, this.readyState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConferenceCallEffect) create((A_2) obj, (Z3.d_2) obj2)).invokeSuspend(z_2.a);
    }

    // Opens the conference call screen once a call is pending and the user is logged in.
    @Override
    public final Object invokeSuspend(Object obj) {
        a4.a_2 coroutineSingletons = a4.a_2.COROUTINE_SUSPENDED;
        a.a_2.E(obj);
        // Both conditions must hold. A pending call while logged out does nothing until the effect
        // runs again.
        if (this.pendingCallState.getValue() != null && TypexNavHostKt.isLoggedIn(this.readyState)) {
            NavRoutes.ConferenceCall conferenceCall = NavRoutes.ConferenceCall.INSTANCE;
            NavigateOptionsLambda navOptions = new NavigateOptionsLambda(9);
            // Navigation options come from NavigateOptionsLambda variant 9. The route is the
            // ConferenceCall singleton, so it carries no arguments.
            this.navController.m(conferenceCall, navOptions);
        }
        return z_2.a;
    }
}
