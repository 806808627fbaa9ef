/*
 * One-argument function whose branch is picked by switchIndex; target and source are cast
 * differently in each branch. Cases 0, 1, 2, 3, 6 and 7 treat p1 as an index into source and apply
 * target to that element. Case 8 sets navigation options, case 9 cancels a signal and a job, and
 * every other index adds an observer to a lifecycle.
 */
package app.ui.compose

import android.os.CancellationSignal
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import app.ui.call.MappingFunction
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Lambda

class SwitchLambda(
    val switchIndex: Int,
    val target: Any?,
    val source: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (switchIndex) {
            0 -> {
                val index = (p1 as Number).toInt()
                val item = (source as List<*>)[index]
                val handler = target as (Any?) -> Any?
                return handler(item)
            }
            // This branch does the same lookup as case 0, but calls target as a MappingFunction
            // instead of a plain function type.
            1, 2, 3, 6, 7 -> {
                val index = (p1 as Number).toInt()
                val item = (source as List<*>)[index]
                val handler = target as MappingFunction
                return handler(item)
            }
            8 -> {
                val builder = p1 as androidx.navigation.NavOptionsBuilder
                builder.anim {
                    // Setting enter and exit to zero means navigation runs with no enter or exit
                    // animation.
                    enter = 0
                    exit = 0
                }
                val destination = target as androidx.navigation.NavDestination
                if (destination is androidx.navigation.NavGraph) {
                    val controller = source as NavController
                    // Pop up to the start destination unless the target graph already holds the current destination's parent
                    val matched = destination.hierarchy.any { item ->
                        item == controller.currentBackStackEntry?.destination?.parent
                    }
                    if (!matched) {
                        // saveState keeps the state of the popped entries so it can be restored
                        // later.
                        builder.popUpTo(controller.graph.findStartDestination().id) {
                            saveState = true
                        }
                    }
                }
                return Unit
            }
            9 -> {
                (target as CancellationSignal).cancel()
                (source as Job).cancel(null)
                return Unit
            }
            else -> {
                // Every index not listed above, including 4 and 5, lands here and needs target to
                // be a Lifecycle and source a LifecycleObserver.
                val lifecycle = target as Lifecycle
                val observer = source as LifecycleObserver
                lifecycle.addObserver(observer)
                return DisposableCleanup(3, lifecycle, observer)
            }
        }
    }
}
