package app.ui.compose

/**
 * The click of one lazy-list row: hands the row's item (a contact, an emoji, a user) to the
 * list's handler. [kind] only tells the rows apart.
 */
class ItemClickAction(val kind: Int, val handler: (Any?) -> Unit, val item: Any?) : () -> Unit {
    /** The users' rows give the handler and the user first, the kind last. */
    constructor(handler: (Any?) -> Unit, item: Any?, kind: Int) : this(kind, handler, item)

    /**
     * The handler receives only the item, which may be null; kind is not passed on.
     */
    override fun invoke() = handler(item)
}
