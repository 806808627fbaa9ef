/*
 * Runs once as a coroutine body. When the flag in enabledState is true, it moves the given
 * NavHostController to a pending call screen, and then, if biometric unlock is not required, to a
 * pending chat screen. Inputs are held as final fields. create copies them into a fresh instance
 * bound to a new Continuation, and invoke chains create and invokeSuspend. invokeSuspend does all
 * the work without ever suspending, and onDone runs after each navigation that actually happens.
 */
package com.tortara.app.ui.navigation;

import kotlin.Unit;

import androidx.compose.runtime.State;
import androidx.navigation.NavHostController;

import com.tortara.app.crypto.BiometricAuthManager;

import kotlinx.coroutines.CoroutineScope;

import app.ui.compose.NavigationHandler;
import kotlin.jvm.functions.Function1;

public final class CallNavigationEffect extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final BiometricAuthManager biometricAuthManager;

    public final boolean isIncoming;

    public final State enabledState;

    public final String callId;

    public final String chatId;

    public final String callToken;

    public final boolean withVideo;

    public final boolean withAudio;

    public final kotlin.jvm.functions.Function0 onDone;

    public final NavHostController navController;

    /**
     * Arguments arrive in a different order from the fields: str is the call id, str2 the chat id
     * and str3 the call token, while z8, z9 and z10 are withVideo, withAudio and isIncoming; the
     * arity 2 given to super matches the scope and continuation taken by invoke.
     */
    public CallNavigationEffect(String str, BiometricAuthManager biometricAuthManager, String str2, State state, NavHostController navController, String str3, boolean z8, boolean z9, boolean z10, kotlin.jvm.functions.Function0 onDone, kotlin.coroutines.Continuation continuation) {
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
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new CallNavigationEffect(this.callId, this.biometricAuthManager, this.chatId, this.enabledState, this.navController, this.callToken, this.withVideo, this.withAudio, this.isIncoming, this.onDone, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CallNavigationEffect) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Once enabled, opens the pending call and, unless biometric unlock is required, the pending chat.
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result, so a failed resume never
        // reaches the navigation below.
        kotlin.ResultKt.throwOnFailure(obj);
        // A null value here fails on unboxing with a NullPointerException, and a non-Boolean value
        // fails the cast; when the value is false nothing navigates and onDone is not called.
        if (((Boolean) enabledState.getValue()).booleanValue()) {
            kotlin.jvm.functions.Function0 cmp = onDone;
            NavHostController navController = this.navController;
            String callId = this.callId;
            if (callId != null) {
                boolean withAudio = this.withAudio;
                boolean isIncoming = this.isIncoming;
                String callToken = this.callToken;
                boolean withVideo = this.withVideo;
                // Route arguments go in the order id, token, video, audio, incoming, which differs
                // from the constructor order.
                NavRoutes.Call call = new NavRoutes.Call(callId, callToken, withVideo, withAudio, isIncoming);
                Function1 navOptions = new NavigationHandler(10);
                navController.navigate(call, navOptions);
                cmp.invoke();
            }
            // Checked apart from the call branch, so with both ids non-null and no biometric
            // requirement the chat is pushed after the call and onDone runs twice.
            if (!biometricAuthManager.shouldRequireBiometric()) {
                String chatId = this.chatId;
                if (chatId != null) {
                    NavRoutes.Chat chat = new NavRoutes.Chat(chatId, "");
                    Function1 navOptions2 = new NavigationHandler(11);
                    navController.navigate(chat, navOptions2);
                    cmp.invoke();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
