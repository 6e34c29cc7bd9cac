/*
 * Helpers that read trigger settings from campaign JSON and build an attribute object extended
 * with SDK, platform and app details.
 */
package app.campaign.trigger

import models.ExecutionStatus
import org.json.JSONException
import org.json.JSONObject
import platform.PlatformInfo
import sdk.AppMeta
import utils.CoreUtils
import utils.TimeUtils

@Throws(JSONException::class)
fun getMetaAttributes(attributes: JSONObject, appMeta: AppMeta, platformInfo: PlatformInfo): JSONObject {
    // Reparsing the string makes a separate copy, so the caller's attributes object stays
    // unchanged; keys already present under these names are overwritten.
    return JSONObject(attributes.toString()).apply {
        put("sdkVersion", CoreUtils.getSdkVersion().toString())
        put("os", platformInfo.os)
        put("moe_os_type", platformInfo.osType)
        put("appVersion", appMeta.versionCode.toString())
        put("appVersionName", appMeta.versionName)
    }
}

@Throws(JSONException::class)
fun getTriggerWaitTime(triggerConditions: JSONObject): Long {
    // Without this key the result is -1; with it, a missing or non-numeric wait_period throws
    // JSONException.
    if (triggerConditions.has("trigger_wait_time")) {
        val waitTimeFilter =
            triggerConditions.getJSONObject("trigger_wait_time")
        val waitPeriod =
            waitTimeFilter.getLong("wait_period")
        return TimeUtils.convertTime(waitPeriod)
    }
    return -1L
}

@Throws(JSONException::class)
fun getTriggerExecutionStatus(triggerFilter: JSONObject): ExecutionStatus {
    // getBoolean throws JSONException when executed is absent or not a boolean.
    val hasExecuted = triggerFilter.getBoolean("executed")
    return if (hasExecuted) {
        ExecutionStatus.HAS_EXECUTED
    } else {
        ExecutionStatus.HAS_NOT_EXECUTED
    }
}
