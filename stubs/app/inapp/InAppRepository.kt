// Stand-in for the in-app module's core around TriggeredInAppHandler: its stats logger, its
// controller (the display pipeline, which keeps what it is handed), its campaign cache and its
// storage, one set per SDK instance. The module's server sync, storage and display are not here.
package app.inapp

import android.content.Context
import campaign.Campaign
import org.json.JSONObject
import sdk.Event
import sdk.SdkInstance
import stats.TriggerFailureReason

internal object InAppRepository {
    private val statsLoggers = mutableMapOf<String, StatsLogger>()
    private val controllers = mutableMapOf<String, InAppController>()
    private val caches = mutableMapOf<String, InAppCache>()
    private val storages = mutableMapOf<String, InAppStorage>()

    fun getStatsLogger(sdkInstance: SdkInstance) = instanceOf(statsLoggers, sdkInstance) { StatsLogger() }

    fun getInAppController(sdkInstance: SdkInstance) = instanceOf(controllers, sdkInstance) { InAppController() }

    fun getCampaignCache(sdkInstance: SdkInstance) = instanceOf(caches, sdkInstance) { InAppCache() }

    fun getStorage(context: Context, sdkInstance: SdkInstance) = instanceOf(storages, sdkInstance) { InAppStorage() }

    private fun <T> instanceOf(instances: MutableMap<String, T>, sdkInstance: SdkInstance, create: () -> T): T =
        synchronized(instances) { instances.getOrPut(sdkInstance.appMeta.instanceId, create) }
}

internal fun Context.isModuleEnabled(sdkInstance: SdkInstance): Boolean =
    InAppRepository.getInAppController(sdkInstance).isModuleEnabled

internal class StatsLogger {
    /**
     * Each failure logged, by campaign id.
     */
    val triggerFailures = mutableMapOf<String, MutableList<TriggerFailureReason>>()

    @Synchronized
    fun logTriggerFailure(campaigns: List<Campaign>, reason: TriggerFailureReason) {
        campaigns.forEach { triggerFailures.getOrPut(it.campaignMeta.campaignId) { mutableListOf() }.add(reason) }
    }
}

internal class InAppController {
    @Volatile
    var isModuleEnabled = true

    @Volatile
    var metaSynced = false

    /**
     * What processCampaigns was handed, call by call.
     */
    val processedCampaigns = mutableListOf<Map<Campaign, Event>>()

    fun isMetaSynced() = metaSynced

    @Synchronized
    fun processCampaigns(context: Context, campaigns: Map<Campaign, Event>) {
        processedCampaigns.add(LinkedHashMap(campaigns))
    }
}

internal class InAppCache {
    private val campaigns = mutableListOf<Campaign>()

    @Synchronized
    fun addCampaign(campaign: Campaign) {
        campaigns.add(campaign)
    }

    @Synchronized
    fun getCampaigns(): List<Campaign> = campaigns.toList()
}

/**
 * Keeps each campaign in its stored form, the JSON that CampaignParser reads.
 */
internal class InAppStorage {
    private val campaigns = mutableMapOf<String, JSONObject>()

    @Synchronized
    fun saveCampaign(stored: JSONObject) {
        campaigns[stored.getString("campaign_id")] = stored
    }

    @Synchronized
    fun getCampaign(campaignId: String): JSONObject? = campaigns[campaignId]
}
