/*
 * Runs tap-gesture detection for a pointer input scope as a resumable coroutine body. create makes
 * a fresh instance that carries the captured onPress callback and press position and is bound to
 * the scope. invoke calls create and then starts the new instance. invokeSuspend is a state
 * machine keyed on label: step 0 builds a TapGestureCallback and hands it to detectTapGestures,
 * and step 1 finishes once that call resumes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import androidx.compose.foundation.gestures.TapGestureDetectorKt
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

class TapGestureSuspendLambda(
    val onPress: Function1<*, *>,
    val pressPosition: Long,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * label records where to resume: 0 before detection starts and 1 once detectTapGestures has
     * been entered. Any other value makes invokeSuspend throw.
     */
    var label = 0
    var pointerScope: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val fn = TapGestureSuspendLambda(onPress, pressPosition, completion as Continuation<Any?>)
        // The scope is stored on the new instance, because invokeSuspend reads it from
        // pointerScope rather than from a parameter.
        fn.pointerScope = value
        return fn
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as PointerInputScope, p2 as Continuation<*>) as TapGestureSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.throwOnFailure()
                val scope = pointerScope as PointerInputScope
                val callback = TapGestureCallback(
                    scope,
                    onPress,
                    pressPosition
                )
                // label is advanced before the call, so a resume after suspension lands in branch
                // 1 instead of starting detection a second time.
                label = 1
                // COROUTINE_SUSPENDED from the detector is passed straight up, which leaves this
                // coroutine suspended until detection resumes it.
                if (TapGestureDetectorKt.`detectTapGestures$default`(scope, null, null, null, callback, this, 7, null) === suspended) {
                    return suspended
                }
            }
            1 -> {
                result.throwOnFailure()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return kotlin.Unit
    }
}
