/*
 * A property reference whose get returns the simple class name of its bound receiver, and throws
 * when the receiver is null.
 */
package app.util.list

import kotlin.jvm.internal.PropertyReference0Impl

class ReceiverSimpleName(
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int
) : PropertyReference0Impl(
    receiver,
    owner,
    name,
    signature,
    flags
) {

    override fun get(): Any? {
        return receiver!!.javaClass.simpleName
    }
}
