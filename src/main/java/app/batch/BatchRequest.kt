package app.batch

import sdk.DevicePreferences

/**
 * Request information of a batch: its id, request time, device preferences and integrations.
 */
class BatchRequest(
    val batchId: String,
    val requestTime: String,
    val devicePreferences: DevicePreferences,
    val integrations: List<Any>
)
