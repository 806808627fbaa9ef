package uniffi.typex_mls

interface Disposable {
    fun destroy()
    companion object {
        fun destroy(vararg args: Any?) {
            // Null and non-Disposable arguments are skipped, so mixed arguments can be passed.
            args.filterIsInstance<Disposable>()
                .forEach(Disposable::destroy)
        }
    }
}

/** Used to instantiate an interface without an actual pointer, for fakes in tests, mostly. */
object NoPointer
