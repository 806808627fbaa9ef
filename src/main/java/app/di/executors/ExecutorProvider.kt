/*
 * Maps an integer kind to one of four Executor lookups: e builds a p_2 key from a v2 marker class
 * and Executor, passes it to container.c, casts the result to Executor and wraps it in X, while
 * the companion holds one shared instance per kind.
 */
package app.di.executors

import java.util.concurrent.Executor

import t4.X

import w2.d_2
import w2.p_2
import w2.r_2

class ExecutorProvider(@JvmField val kind: Int) : d_2 {
    override fun e(container: r_2): Any {
        // Any kind outside 0, 1 and 2, such as 7, takes the v2.d_2 branch.
        when (kind) {
            0 -> {
                val executor = container.c(p_2(v2.a_2::class.java, Executor::class.java)) as Executor
                return X(executor)
            }
            1 -> {
                val executor = container.c(p_2(v2.c_2::class.java, Executor::class.java)) as Executor
                return X(executor)
            }
            2 -> {
                val executor = container.c(p_2(v2.b_2::class.java, Executor::class.java)) as Executor
                return X(executor)
            }
            else -> {
                val executor = container.c(p_2(v2.d_2::class.java, Executor::class.java)) as Executor
                return X(executor)
            }
        }
    }

    companion object {
        @JvmField
        val MAIN = ExecutorProvider(0)

        @JvmField
        val DEFAULT = ExecutorProvider(1)

        @JvmField
        val IO = ExecutorProvider(2)

        @JvmField
        val BACKGROUND = ExecutorProvider(3)
    }
}
