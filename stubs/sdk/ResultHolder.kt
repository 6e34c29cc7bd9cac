// Stand-in for the core SDK's job result types: a scheduled job hands its listener and data in a
// holder and hears back once the work is done.
package sdk

fun interface ResultListener {
    fun onResult(result: EvaluationSuccess)
}

class ResultHolder(val listener: ResultListener?, val data: Any?)

class EvaluationSuccess(val data: Any?, val isRetryNeeded: Boolean)
