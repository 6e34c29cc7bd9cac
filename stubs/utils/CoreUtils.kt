// Stand-in for the core SDK's utilities that the modules call.
package utils

import org.json.JSONObject

object CoreUtils {
    /**
     * The version of this stand-in core.
     */
    fun getSdkVersion(): Int = 1
}

object TimeUtils {
    fun convertTime(seconds: Long): Long = seconds * 1000
}

fun isJsonEmpty(json: JSONObject?): Boolean = json == null || json.length() == 0

fun nowInMillis(): Long = System.currentTimeMillis()
