// Stand-in for the core SDK's instance: its app meta, a logger over android.util.Log and a task
// handler that runs work on the core's task executor.
package sdk

import android.util.Log
import executor.TaskExecutor

class SdkInstance(val appMeta: AppMeta) {
    val logger = Logger("SDK_${appMeta.instanceId}")
    val taskHandler = TaskHandler()
}

class AppMeta(val instanceId: String, val versionCode: Int, val versionName: String)

class Logger(private val tag: String) {
    fun log(message: () -> String) = log(Log.DEBUG, null, message)

    /**
     * Level 1 is an error; any other level is debug output.
     */
    fun log(level: Int, throwable: Throwable? = null, message: () -> String) {
        val text = message() + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: "")
        Log.println(if (level == 1) Log.ERROR else Log.DEBUG, tag, text)
    }
}

class TaskHandler {
    fun submit(task: () -> Unit) {
        TaskExecutor.getExecutor().execute(task)
    }
}
