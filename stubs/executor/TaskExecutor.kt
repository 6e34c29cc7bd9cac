// Stand-in for the core SDK's task executor: one background thread that runs tasks in order.
package executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object TaskExecutor {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "sdk-task-executor").apply { isDaemon = true }
    }

    fun getExecutor(): ExecutorService = executor
}
