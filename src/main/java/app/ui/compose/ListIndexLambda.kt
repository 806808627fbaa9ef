/*
 * Reads the element at the given numeric index and returns null; an out-of-range index throws.
 */
package app.ui.compose

import kotlin.jvm.internal.Lambda

class ListIndexLambda(
    val items: List<*>,
    val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val index = (p1 as Number).toInt()
        items[index]
        return null
    }
}
