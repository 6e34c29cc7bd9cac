/*
 * Keeps one module's campaign paths in two places, the shared cache and the repository, and
 * carries every change through both. Events and re-evaluations come in through addEvent and
 * evaluateCampaign. Each round marks the matching paths through CampaignEvaluator, evaluates the
 * ones that changed, and reports to the listener once through the cache manager. Nothing is
 * evaluated until initialise or setCampaignsData marks the evaluation path available; before that,
 * calls are only queued. Every public method is synchronized on the coordinator, and replaying the
 * queue re-enters them on the same thread.
 */
package app.campaign.trigger

import android.content.Context
import models.CampaignPath
import models.CampaignSyncData
import models.EvaluationResult
import models.FailureReason
import models.Module
import models.TriggerPoint
import org.json.JSONObject
import platform.PlatformInfo
import sdk.Event
import sdk.SdkInstance

/**
 * Runs the module's campaign evaluation: keeps the cache in step with the stored paths, matches
 * events against the paths, and tells the module's listener what succeeded or failed. Until the
 * evaluation path is available, events and campaigns wait in the cache's pending collections.
 */
class ModuleCoordinator(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val module: Module
) {
    private val tag = "TriggerEvaluator_1.0.0_ModuleCoordinator"
    private val cacheManager = ModuleCacheRegistry.getCacheManager(sdkInstance)
    private val evaluator = ModuleCacheRegistry.getEvaluator(context, sdkInstance)
    /**
     * Fixed platform values, added to each event's attributes before matching.
     */
    private val platformInfo = PlatformInfo("ANDROID", "MOBILE")

    /**
     * Loads the stored paths into the cache, in place of what it held.
     */
    @Synchronized
    fun initialise() {
        sdkInstance.logger.log { "$tag initialise() : module = $module" }
        // The ids are copied to a list first, so the removals cannot disturb the walk. Afterwards
        // the cache holds exactly the stored paths, with their stored match flags and timers.
        cacheManager.getCampaignPath(module).keys.toList().forEach { cacheManager.removeCampaignFromCache(module, it) }
        evaluator.repository.getCampaignPaths(module).forEach { cacheManager.addCacheForCampaignPath(it) }
        onEvaluationPathAvailable()
    }

    /**
     * Campaigns no longer given are dropped. A campaign already held keeps its path and match
     * state, and takes the new expiry.
     */
    @Synchronized
    fun setCampaignsData(campaignsData: List<CampaignSyncData>) {
        sdkInstance.logger.log { "$tag setCampaignsData() : module = $module, count = ${campaignsData.size}" }
        val heldPaths = cacheManager.getCampaignPath(module)
        val campaignIds = campaignsData.map { it.campaignId }.toSet()
        // Example: a and b are held, b and c are given. a leaves both cache and store. b keeps its
        // nodes, match flags and timers and takes the new expiry; a changed trigger for b is not
        // rebuilt. c is built from its trigger and cached. Every given path, held or new, is then
        // saved.
        heldPaths.keys.filter { it !in campaignIds }.forEach { removeCampaign(it) }
        campaignsData.forEach { syncData ->
            val campaignPath = heldPaths[syncData.campaignId]?.apply { expiry = syncData.expiryTime }
                ?: evaluator.buildCampaignPath(module, syncData).also { cacheManager.addCacheForCampaignPath(it) }
            evaluator.repository.saveCampaignPath(campaignPath)
        }
        onEvaluationPathAvailable()
    }

    @Synchronized
    fun evaluateCampaign(campaignId: String, triggerPoint: TriggerPoint) {
        sdkInstance.logger.log { "$tag evaluateCampaign() : campaignId = $campaignId, triggerPoint = $triggerPoint" }
        // The call is queued until the path is available, and onEvaluationPathAvailable replays
        // it. An id missing from the cache ends the call with no report.
        if (!cacheManager.isEvaluationPathAvailable(module)) {
            cacheManager.addCampaignToPendingCampaigns(module, campaignId, triggerPoint)
            return
        }
        val campaignPath = cacheManager.getCampaignPath(module, campaignId) ?: return
        // With no event at hand, the primary event that started the path is handed on.
        val primaryNode = campaignPath.nodes.firstOrNull { it.hasNodeMatched }
        val event = Event(primaryNode?.actionName ?: "", primaryNode?.attributes ?: JSONObject())
        EvaluationResults(triggerPoint, event).apply { evaluate(campaignPath) }.notifyListener()
    }

    @Synchronized
    fun addEvent(event: Event) {
        sdkInstance.logger.log { "$tag addEvent() : $event" }
        if (!cacheManager.isEvaluationPathAvailable(module)) {
            cacheManager.addEventToPendingEvents(module, event)
            return
        }
        // Matching uses the enriched event, but the listener is handed the event as it arrived,
        // without the meta attributes.
        val enrichedEvent = Event(event.name, getMetaAttributes(event.attributes, sdkInstance.appMeta, platformInfo))
        val results = EvaluationResults(TriggerPoint.EVENT, event)
        // Secondary nodes go first, so an event that is both a campaign's secondary and its primary
        // completes a started path before it starts the path again.
        pathsOf(cacheManager.getCampaignsForSecondaryEvent(module, event.name))
            .filter { evaluator.markSecondaryEvent(it, enrichedEvent) }.forEach(results::evaluate)
        // Marking happens inside the filter, so only paths that this event changed are evaluated.
        // A campaign met in both steps is evaluated twice, and the result map keeps one entry for
        // its id.
        pathsOf(cacheManager.getCampaignsForPrimaryEvent(module, event.name))
            .filter { evaluator.markPrimaryEvent(it, enrichedEvent) }.forEach(results::evaluate)
        results.notifyListener()
    }

    @Synchronized
    fun clearData() {
        sdkInstance.logger.log { "$tag clearData() : module = $module" }
        cacheManager.deleteCache(module)
        evaluator.repository.deleteCampaignPaths(module)
    }

    /**
     * Ids with no cached path are dropped.
     */
    private fun pathsOf(campaignIds: Set<String>): List<CampaignPath> =
        campaignIds.mapNotNull { cacheManager.getCampaignPath(module, it) }

    /**
     * Collects the results of one evaluation round and tells the listener once.
     */
    private inner class EvaluationResults(private val triggerPoint: TriggerPoint, private val event: Event) {
        private val eligibleCampaigns = mutableMapOf<String, Event>()
        private val expiredCampaigns = mutableSetOf<String>()

        fun evaluate(campaignPath: CampaignPath) {
            // For CAMPAIGN_EXPIRED, CampaignEvaluator has already deleted the stored row; here the
            // path also leaves the cache. A PATH_NOT_COMPLETED path stays marked for later events.
            when (evaluator.evaluateCampaign(triggerPoint, campaignPath)) {
                EvaluationResult.SUCCESS -> eligibleCampaigns[campaignPath.campaignId] = event
                EvaluationResult.SECONDARY_PATH_EXPIRED -> expiredCampaigns.add(campaignPath.campaignId)
                EvaluationResult.CAMPAIGN_EXPIRED -> cacheManager.removeCampaignFromCache(module, campaignPath.campaignId)
                EvaluationResult.PATH_NOT_COMPLETED -> {}
            }
        }

        fun notifyListener() {
            // Each kind of report goes out at most once a round, and only when it has ids; one
            // round can send both.
            if (eligibleCampaigns.isNotEmpty()) cacheManager.notifyCampaignEvaluationSuccess(module, eligibleCampaigns)
            if (expiredCampaigns.isNotEmpty()) {
                cacheManager.notifyCampaignEvaluationFailed(module, FailureReason.SECONDARY_PATH_TIME_EXPIRED, expiredCampaigns)
            }
        }
    }

    private fun removeCampaign(campaignId: String) {
        cacheManager.removeCampaignFromCache(module, campaignId)
        evaluator.repository.deleteCampaignPath(module, campaignId)
    }

    /**
     * Marks the path available and evaluates what waited for it.
     */
    private fun onEvaluationPathAvailable() {
        // The status is set first, so replayed calls run instead of queueing again. The pending
        // collections are copied and cleared before the replay, which handles events first and
        // then campaigns.
        cacheManager.updateEvaluationPathAvailableStatus(module, true)
        val pendingEvents = cacheManager.getPendingEvents(module).toList()
        val pendingCampaigns = cacheManager.getPendingCampaigns(module).toMap()
        cacheManager.removePendingCache(module)
        pendingEvents.forEach { addEvent(it) }
        pendingCampaigns.forEach { (campaignId, triggerPoint) -> evaluateCampaign(campaignId, triggerPoint) }
    }
}
