package app.ui.compose

/**
 * A click that runs the captured action: the PIN step's "save" button of the app lock setup (1)
 * and the success callback of the account deletion (14); the id only tells the call sites apart.
 */
class PinNextAction(private val id: Int, private val action: () -> Any?) : () -> Unit {
    override fun invoke() {
        action()
    }
}
