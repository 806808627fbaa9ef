package app.ui.util

/** Lambda that always returns null */
object NullSupplier : Function0<Any?> {
    /**
     * Ignores all state and gives null on every call.
     */
    override fun invoke(): Any? = null
}
