package com.tortara.app.ui.navigation;

import V3.z_2;

import androidx.compose.runtime.State;
import androidx.navigation.H_2;

import com.tortara.app.crypto.BiometricAuthManager;

import t4.A_2;

import lambdas.NavigateOptionsLambda;

/**
 * Coroutine body behind a navigation side effect. It may issue up to two navigations in one run,
 * the call first and then the chat.
 */
public final class CallNavigationEffect extends b4.i implements i4.e_2 {

    public final BiometricAuthManager biometricAuthManager;

    public final boolean isIncoming;

    public final State enabledState;

    public final String callId;

    public final String chatId;

    public final String callToken;

    public final boolean withVideo;

    public final boolean withAudio;

    public final i4.a_2 onDone;

    public final H_2 navController;

    public CallNavigationEffect(String str, BiometricAuthManager biometricAuthManager, String str2, State state, H_2 navController, String str3, boolean z8, boolean z9, boolean z10, i4.a_2 onDone, Z3.d_2 continuation) {
        super(2, continuation);
        this.callId = str;
        this.biometricAuthManager = biometricAuthManager;
        this.chatId = str2;
        this.enabledState = state;
        this.navController = navController;
        this.callToken = str3;
        this.withVideo = z8;
        this.withAudio = z9;
        this.isIncoming = z10;
        this.onDone = onDone;
    }

    @Override
    public final Z3.d_2 create(Object obj, Z3.d_2 continuation) {
        return new CallNavigationEffect(this.callId, this.biometricAuthManager, this.chatId, this.enabledState, this.navController, this.callToken, this.withVideo, this.withAudio, this.isIncoming, this.onDone, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CallNavigationEffect) create((A_2) obj, (Z3.d_2) obj2)).invokeSuspend(z_2.a);
    }

    // Once enabled, opens the pending call and, unless biometric unlock is required, the pending chat.
    @Override
    public final Object invokeSuspend(Object obj) {
        a4.a_2 coroutineSingletons = a4.a_2.COROUTINE_SUSPENDED;
        a.a_2.E(obj);
        // Nothing happens while the enabled state is false. The call and chat ids are then ignored
        // for this run.
        if (((Boolean) enabledState.getValue()).booleanValue()) {
            i4.a_2 cmp = onDone;
            H_2 navController = this.navController;
            String callId = this.callId;
            // A null call id skips the call screen, and the chat step still runs.
            if (callId != null) {
                boolean withAudio = this.withAudio;
                boolean isIncoming = this.isIncoming;
                String callToken = this.callToken;
                boolean withVideo = this.withVideo;
                // The call token may be null here. It is passed through unchecked along with the
                // video, audio and incoming flags.
                NavRoutes.Call call = new NavRoutes.Call(callId, callToken, withVideo, withAudio, isIncoming);
                NavigateOptionsLambda navOptions = new NavigateOptionsLambda(10);
                navController.m(call, navOptions);
                // onDone runs after each navigation it follows. If both a call and a chat open, it
                // runs twice.
                cmp.invoke();
            }
            // The chat is not opened while biometric unlock is required. This holds even if the
            // call screen was just opened.
            if (!biometricAuthManager.shouldRequireBiometric()) {
                String chatId = this.chatId;
                if (chatId != null) {
                    // The chat route is built with an empty second argument.
                    NavRoutes.Chat chat = new NavRoutes.Chat(chatId, "");
                    NavigateOptionsLambda navOptions2 = new NavigateOptionsLambda(11);
                    navController.m(chat, navOptions2);
                    cmp.invoke();
                }
            }
        }
        return z_2.a;
    }
}
