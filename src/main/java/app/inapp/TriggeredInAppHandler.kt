/*
 * Connects trigger-campaign evaluation to in-app display. onSdkInitialised registers this handler
 * as the IN_APP evaluation listener, and showTriggeredInAppIfPossible feeds events into that
 * evaluation. The resulting callbacks either hand campaigns to the in-app controller, log trigger
 * failures, or park them in pendingCampaigns until processPendingCampaignsIfAny runs.
 * onMetaSyncCompleted pushes each cached campaign's in-app meta and expiry to the evaluation
 * module. Initialisation is guarded by lock and isInitialisationProcessed so that registration and
 * module clearing happen at most once per successful run.
 */
package app.inapp

import android.content.Context
import app.campaign.trigger.CampaignUtils
import models.CampaignEvaluationListener
import models.CampaignSyncData
import models.FailureReason
import models.Module
import campaign.Campaign
import appstate.AppStateUtils
import sdk.Event
import sdk.SdkInstance
import parser.CampaignParser
import stats.TriggerFailureReason

internal class TriggeredInAppHandler(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : CampaignEvaluationListener {

    private val tag = "InApp_8.2.0_TriggeredInAppHandler"

    /**
     * Held only inside onSdkInitialised, so concurrent initialisation attempts cannot both
     * register the listener and clear the module.
     */
    private val lock = Any()

    // Eligible campaigns held back until the in-app meta has been synced.
    private val pendingCampaigns = mutableMapOf<String, Event>()

    /**
     * Becomes true only after registration and clearing succeed. If the module is disabled or a
     * step throws, it stays false and the next onAppOpen retries.
     */
    private var isInitialisationProcessed: Boolean = false

    override fun onCampaignEvaluationSuccess(eligibleCampaigns: Map<String, Event>) {
        try {
            sdkInstance.logger.log { "$tag onCampaignEvaluationSuccess() : $eligibleCampaigns" }
            if (!context.isModuleEnabled(sdkInstance)) {
                sdkInstance.logger.log {
                    "$tag onCampaignEvaluationSuccess() : Module not enabled, not processing further"
                }
                return
            }

            // The failure is logged only for ids that resolve to a Campaign through cache or
            // storage. Unresolvable ids are silently dropped.
            if(AppStateUtils.isUserNotOnApp()) {
                sdkInstance.logger.log { "$tag onCampaignEvaluationSuccess() : User not on app, logging failure." }
                InAppRepository.getStatsLogger(sdkInstance)
                    .logTriggerFailure(
                        getTriggerCampaignsForCampaignIDs(eligibleCampaigns.keys),
                        TriggerFailureReason.TRIGGERED_CONDITION_USER_NOT_ON_APP
                    )
                return
            }

            // Pending entries are keyed by campaign id, so a later evaluation of the same id
            // overwrites the earlier event.
            if (!InAppRepository.getInAppController(sdkInstance).isMetaSynced()) {
                sdkInstance.logger.log {
                    "$tag onCampaignEvaluationSuccess() : InApp meta not synced, adding campaigns to pending list"
                }
                pendingCampaigns.putAll(eligibleCampaigns)
                return
            }

            // Iteration order follows the campaign cache, not the incoming map, and mutableMapOf
            // keeps insertion order. For example, cache [A, B, C] with eligible {C, A} yields A
            // then C. Ids missing from the cache are dropped here, because only the cache is
            // searched.
            val sortedCampaigns = mutableMapOf<Campaign, Event>()
            getTriggerCampaignsForCampaignIdsInSortedOrder(eligibleCampaigns.keys).forEach { campaign ->
                eligibleCampaigns[campaign.campaignMeta.campaignId]?.let { event ->
                    sortedCampaigns[campaign] = event
                }
            }

            InAppRepository.getInAppController(sdkInstance).processCampaigns(context, sortedCampaigns)

        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "$tag onCampaignEvaluationSuccess() : "
            }
        }
    }

    override fun onCampaignEvaluationFailed(
        campaignFailureReason: FailureReason,
        campaignIds: Set<String>
    ) {
        sdkInstance.logger.log {
            "$tag onCampaignEvaluationFailed() : $campaignFailureReason, $campaignIds"
        }
        // The lookup and stats logging run as a task on the SDK task handler instead of inline.
        // Exceptions are caught inside the task, so they are not surfaced to the caller.
        sdkInstance.taskHandler.submit {
            try {
                when (campaignFailureReason) {
                    // Only secondary-path expiry produces trigger-failure stats. Every other
                    // reason is just logged.
                    FailureReason.SECONDARY_PATH_TIME_EXPIRED -> {
                        InAppRepository.getStatsLogger(sdkInstance)
                            .logTriggerFailure(
                                getTriggerCampaignsForCampaignIDs(campaignIds),
                                TriggerFailureReason.TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED
                            )
                    }

                    else -> sdkInstance.logger.log {
                        "$tag onCampaignEvaluationFailed() : stats logging not required"
                    }
                }
            } catch (e: Throwable) {
                sdkInstance.logger.log(1, e) {
                    "$tag onCampaignEvaluationFailed() : "
                }
            }
        }
    }

    internal fun deleteData() {
        try {
            sdkInstance.logger.log { "$tag deleteData() : " }
            // Delegates to CampaignUtils.initModuleCache for the IN_APP module. Any throwable is
            // logged and not rethrown.
            CampaignUtils.initModuleCache(context, sdkInstance, Module.IN_APP)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag deleteData() : " }
        }
    }

    internal fun onAppOpen() {
        sdkInstance.logger.log { "$tag onAppOpen() : " }
        // This unsynchronised check only avoids needless calls. onSdkInitialised re-checks the
        // flag under the lock.
        if (!isInitialisationProcessed) {
            sdkInstance.logger.log { "$tag onAppOpen() : will try to process sdk initialisation" }
            onSdkInitialised()
        }
    }

    internal fun onMetaSyncCompleted() {
        try {
            sdkInstance.logger.log { "$tag onMetaSyncCompleted() : " }
            val syncDataList = mutableListOf<CampaignSyncData>()
            // Only campaigns with inAppMeta contribute an entry. ttl is multiplied by 1000, so a
            // ttl of 3600 becomes an expiryTime of 3600000.
            InAppRepository.getCampaignCache(sdkInstance).getCampaigns().forEach { campaign ->
                campaign.campaignMeta.inAppMeta?.let {
                    syncDataList.add(
                        CampaignSyncData(
                            campaignId = campaign.campaignMeta.campaignId,
                            meta = it.toJson(),
                            expiryTime = campaign.campaignMeta.ttl * 1000
                        )
                    )
                }
            }
            // The complete list built above is passed in a single call for the IN_APP module,
            // including when it is empty.
            CampaignUtils.setCampaignsData(context, sdkInstance, Module.IN_APP, syncDataList)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag onMetaSyncCompleted() : " }
        }
    }

    internal fun onSdkInitialised() {
        synchronized(lock) {
            try {
                sdkInstance.logger.log { "$tag onSdkInitialised() : " }
                if (isInitialisationProcessed) {
                    sdkInstance.logger.log {
                        "$tag onSdkInitialised() : SDK initialisation already processed"
                    }
                    return
                }

                // Returning here leaves the flag false, so a later app open re-attempts
                // initialisation once the module is enabled.
                if (!context.isModuleEnabled(sdkInstance)) {
                    sdkInstance.logger.log { "$tag onSdkInitialised() : module not enabled" }
                    return
                }


                sdkInstance.logger.log { "$tag onSdkInitialised() : processing SDK initialisation" }
                // Registration comes first, then module clearing, then the flag. An exception in
                // either call skips setting the flag.
                CampaignUtils.registerEvaluationListener(sdkInstance, Module.IN_APP, this)
                CampaignUtils.clearModule(context, sdkInstance, Module.IN_APP)
                isInitialisationProcessed = true
            } catch (e: Throwable) {
                sdkInstance.logger.log(1, e) { "$tag onSdkInitialised() : " }
            }
        }
    }

    internal fun processPendingCampaignsIfAny() {
        sdkInstance.logger.log { "$tag processPendingCampaignsIfAny() : " }
        try {
            if (pendingCampaigns.isNotEmpty()) {
                sdkInstance.logger.log {
                    "$tag processPendingCampaignsIfAny() : will process all pending campaign"
                }
                // The pending map itself is passed in, and the whole map is cleared only after the
                // call returns. onCampaignEvaluationSuccess catches its own throwables, so the
                // clear is reached even when processing fails.
                onCampaignEvaluationSuccess(pendingCampaigns)
                pendingCampaigns.clear()
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "$tag processPendingCampaignsIfAny() : "
            }
        }
    }

    internal fun showTriggeredInAppIfPossible(event: Event) {
        try {
            sdkInstance.logger.log {
                "$tag showTriggeredInAppIfPossible() : $event"
            }
            // The event is handed to the IN_APP evaluation module. Outcomes arrive through the
            // onCampaignEvaluationSuccess and onCampaignEvaluationFailed callbacks registered in
            // onSdkInitialised.
            CampaignUtils.addEvent(context, sdkInstance, Module.IN_APP, event)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "$tag showTriggeredInAppIfPossible() : "
            }
        }
    }

    /**
     * Each id is resolved from the campaign cache first, then from storage parsed with
     * CampaignParser. Ids found in neither are skipped, and the output follows the iteration order
     * of campaignIds. The cache list is fetched again for every id, and a single parser instance
     * is reused.
     */
    private fun getTriggerCampaignsForCampaignIDs(campaignIds: Set<String>): List<Campaign> {
        sdkInstance.logger.log { "$tag getTriggerCampaignsForCampaignIDs() : $campaignIds" }
        val campaigns = mutableListOf<Campaign>()

        val parser = CampaignParser()
        campaignIds.forEach { campaignId ->

            var campaign = InAppRepository.getCampaignCache(sdkInstance).getCampaigns().firstOrNull { cachedCampaign ->
                cachedCampaign.campaignMeta.campaignId == campaignId
            }
            campaign?.let { sdkInstance.logger.log { "$tag getTriggerCampaignsForCampaignIDs() : $campaignId fetched from cache" } }

            if (campaign == null) {
                sdkInstance.logger.log { "$tag getTriggerCampaignsForCampaignIDs() : $campaignId not available in cache, trying to fetch from storage" }
                campaign = InAppRepository.getStorage(context, sdkInstance).getCampaign(campaignId)?.let { storedCampaign ->
                    sdkInstance.logger.log { "$tag getTriggerCampaignsForCampaignIDs() : $campaignId fetched from storage" }
                    parser.parse(storedCampaign)
                }
            }

            if (campaign == null) {
                sdkInstance.logger.log { "$tag getTriggerCampaignsForCampaignIDs() : $campaignId not found" }
            }

            campaign?.let { triggerCampaign ->
                sdkInstance.logger.log {
                    "$tag getTriggerCampaignsForCampaignIDs() : adding $campaignId to list"
                }
                campaigns.add(triggerCampaign)
            }
        }
        return campaigns
    }

    /**
     * Unlike getTriggerCampaignsForCampaignIDs, this consults only the cache and has no storage
     * fallback. The result keeps the cache's order, which is what gives processCampaigns its
     * ordering.
     */
    private fun getTriggerCampaignsForCampaignIdsInSortedOrder(campaignIds: Set<String?>): List<Campaign> {
        sdkInstance.logger.log { "$tag getTriggerCampaignsForCampaignIdsInSortedOrder() : $campaignIds" }

        return InAppRepository.getCampaignCache(sdkInstance).getCampaigns().filter {
            it.campaignMeta.campaignId in campaignIds
        }
    }

}
