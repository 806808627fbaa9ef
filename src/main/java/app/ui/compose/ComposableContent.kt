package app.ui.compose

import androidx.compose.runtime.Composable

/**
 * Bases of the classes that are composable content (slot and item lambdas written as classes).
 * The Compose compiler gives a class that implements a composable function type no erased
 * `invoke(Object, ...)` bridge, so the runtime's call through `FunctionN.invoke` would fail with
 * AbstractMethodError; these bases declare that bridge and forward it to the class's own invoke.
 */
abstract class ComposableContent0 : @Composable () -> Unit {
    @Composable
    abstract override fun invoke()

    /**
     * The JVM name makes this the erased invoke(Object, Object) that the runtime calls. The Int
     * change mask arrives boxed, hence Any?.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("invoke")
    fun erasedInvoke(composer: Any?, changed: Any?): Any? {
        invokeComposable(composer, changed) { invoke() }
        return Unit
    }
}

abstract class ComposableContent1<P> : @Composable (P) -> Unit {
    @Composable
    abstract override fun invoke(p1: P)

    /**
     * The cast to P is unchecked, so a wrong argument fails only where invoke uses it.
     */
    @Suppress("INAPPLICABLE_JVM_NAME", "UNCHECKED_CAST")
    @JvmName("invoke")
    fun erasedInvoke(p1: Any?, composer: Any?, changed: Any?): Any? {
        invokeComposable(composer, changed) { invoke(p1 as P) }
        return Unit
    }
}
