/*
 * Implements one two-argument function per kind, passed as a lambda to serializer lookup or to
 * folds over coroutine context elements. Kinds 0 and 1 resolve a serializer for a class and its
 * type arguments from the empty module; kind 1 wraps the result as nullable. Kinds 7, 8 and 9 fold
 * thread context elements: counting them, finding the first, or applying each to a holder.
 */
package serialization2

import channels.ChannelsKt
import context.CoroutineContext
import context.CoroutineContextElement
import functions.ComposeFunction2
import modules.EmptySerializersModule
import reflection.KClass
import utils.CloseableUtils
import coroutines.ThreadContextElement
import app.util.list.ThreadContextHolder

// kind selects the operation: serializer lookup (0, 1) or a coroutine context fold step (2..9)
class ContextFold(val kind: Int) : ComposeFunction2 {
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            0 -> {
                val c = first as KClass<*>
                val types = second as List<*>
                // The !! throws when serializersForTypes returns null.
                val list = ChannelsKt.serializersForTypes(EmptySerializersModule.instance, types, true)!!
                ChannelsKt.serializerOrNull(c, list, TypeArgsLambda(types, 0))
            }
            1 -> {
                val c = first as KClass<*>
                val types = second as List<*>
                val list = ChannelsKt.serializersForTypes(EmptySerializersModule.instance, types, true)!!
                val ser = ChannelsKt.serializerOrNull(c, list, TypeArgsLambda(types, 1))
                // Stays null when no serializer is found.
                ser?.let { CloseableUtils.nullableOf(it) }
            }
            2 -> first as Boolean
            3 -> (first as CoroutineContext).plus(second as CoroutineContextElement)
            4 -> (first as CoroutineContext).plus(second as CoroutineContextElement)
            5 -> first == second
            6 -> (first as Int) + 1
            7 -> {
                if (second as CoroutineContextElement is ThreadContextElement<*>) {
                    // A state of 0 becomes the element itself, any other Int n becomes n + 1, and
                    // a non-Int state counts as 1, giving 2; other elements leave the state
                    // unchanged.
                    val count = first as? Int ?: 1
                    val nextState = if (count == 0) second else count + 1
                    nextState
                } else {
                    first
                }
            }
            // Keeps the first thread element found and ignores later ones.
            8 -> {
                (first as ThreadContextElement<*>?)
                    ?: (second as CoroutineContextElement as? ThreadContextElement<*>)
            }
            else -> {
                val th = first as ThreadContextHolder
                val elem = second as CoroutineContextElement
                if (elem is ThreadContextElement<*>) {
                    // Old value and element go in the same slot, so values[i] and elements[i] stay
                    // paired; the holder arrays need room for every thread element.
                    val oldValue = (elem as ThreadContextElement<Any?>).updateThreadContext(th.context)
                    val capturedIndex = th.index
                    th.values[capturedIndex] = oldValue
                    th.index = capturedIndex + 1
                    @Suppress("UNCHECKED_CAST")
                    th.elements[capturedIndex] = elem
                }
                th
            }
        }
    }
}
