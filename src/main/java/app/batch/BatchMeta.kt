package app.batch

import sdk.DevicePreferences
import consent.ConsentInfo

/**
 * Batch meta information that includes device preferences, userId, anonymousId, isEnabled and consent
 * info.
 */
class BatchMeta(
    val devicePreferences: DevicePreferences?,
    var userId: String?,
    var anonymousId: String?,
    val consentInfo: ConsentInfo?,
    val enabled: Boolean,
    val integrations: List<Any>,
    val timestamp: Long
){
    /**
     * Creates meta without consent info and with [enabled] set to false.
     */
    constructor(
        devicePreferences: DevicePreferences?,
        userId: String?,
        anonymousId: String?,
        integrations: List<Any>,
        timestamp: Long
    ) : this(devicePreferences, userId, anonymousId, null, false, integrations, timestamp)
}
