/*
 * Holds per-module campaign state for one SDK instance as a map from Module to CampaignCache,
 * filled by addModuleForCampaignEvaluation. Every other method looks up the module's cache and
 * throws ModuleNotRegisteredException when none was added, so registration must come first. Those
 * methods add campaign paths, queue pending campaigns and events, read the event-to-campaign
 * indexes, toggle the enabled flag and forward evaluation results to the listener stored with the
 * cache. Every call logs through the instance's logger, prefixed with the tag.
 */
package app.campaign.trigger

import exceptions.ModuleNotRegisteredException
import models.CampaignEvaluationListener
import models.CampaignPath
import models.FailureReason
import models.Module
import models.TriggerPoint
import sdk.Event
import sdk.SdkInstance

class ModuleCacheManager(private val sdkInstance: SdkInstance) {

    private val tag = "TriggerEvaluator_1.0.0_ModuleCacheManager"

    /**
     * Plain map without locking; entries are only added or replaced here, never removed, so a
     * module stays registered once added.
     */
    private val moduleStates = mutableMapOf<Module, CampaignCache>()

    fun addCacheForCampaignPath(campaignPathInfo: CampaignPath) {
        sdkInstance.logger.log { "$tag addCacheForCampaignPath() : ${campaignPathInfo.campaignId}" }
        val state =
            moduleStates[campaignPathInfo.module] ?: throw ModuleNotRegisteredException()
        state.addCampaignPath(campaignPathInfo)
    }

    fun addCampaignToPendingCampaigns(
        module: Module,
        campaignId: String,
        triggerPoint: TriggerPoint
    ) {
        sdkInstance.logger.log {
            "$tag addCampaignToPendingCampaigns() : module = $module, campaignId = $campaignId, triggerPoint = $triggerPoint"
        }
        val state = moduleStates[module] ?: throw ModuleNotRegisteredException()
        // Keyed by campaign id, so queueing the same id again keeps only the latest trigger point.
        state.pendingCampaigns[campaignId] = triggerPoint
    }

    fun addEventToPendingEvents(module: Module, event: Event) {
        sdkInstance.logger.log { "$tag addEventToPendingEvents() : module = $module, event = $event" }
        val state = moduleStates[module] ?: throw ModuleNotRegisteredException()
        // An event equal to one already held is not stored a second time.
        state.pendingEvents.add(event)
    }

    fun addModuleForCampaignEvaluation(
        module: Module,
        campaignEvaluationListener: CampaignEvaluationListener
    ) {
        sdkInstance.logger.log { "$tag addModuleForCampaignEvaluation() : module = $module" }
        // Replaces any existing cache for the module, dropping its paths, indexes and pending
        // items.
        moduleStates[module] = CampaignCache(sdkInstance, campaignEvaluationListener)
    }

    fun deleteCache(module: Module) {
        sdkInstance.logger.log { "$tag deleteCache() : module = $module" }
        val state = moduleStates[module] ?: throw ModuleNotRegisteredException()

        // The entry stays in the map, so later calls for this module do not throw; enabled is set
        // false, so isEvaluationPathAvailable returns false until
        // updateEvaluationPathAvailableStatus sets it again.
        state.primaryIndex.clear()
        state.secondaryIndex.clear()
        state.campaignPaths.clear()
        state.pendingCampaigns.clear()
        state.pendingEvents.clear()
        state.enabled = false
    }

    fun getCampaignPath(module: Module) : MutableMap<String, CampaignPath>{
        sdkInstance.logger.log { "$tag getCampaignPath() : module = $module" }
        val state = moduleStates[module] ?: throw ModuleNotRegisteredException()
        // Returns the cache's own mutable map, so changes the caller makes act directly on the
        // cache.
        return state.campaignPaths
    }

    fun getCampaignPath(module: Module, campaignId: String): CampaignPath? {
        sdkInstance.logger.log { "$tag getCampaignPath() : module = $module, campaignId = $campaignId" }
        val state = moduleStates[module] ?: throw ModuleNotRegisteredException()
        return state.campaignPaths[campaignId]
    }

    fun getCampaignsForPrimaryEvent(module: Module, eventName: String): Set<String> {
        sdkInstance.logger.log { "$tag getCampaignsForPrimaryEvent() : module = $module, event = $eventName" }
        val state =
            moduleStates[module] ?: throw ModuleNotRegisteredException()
        // An event name with no indexed campaigns gives an empty set instead of null.
        return state.primaryIndex[eventName] ?: emptySet()
    }

    fun getCampaignsForSecondaryEvent(module: Module, eventName: String): Set<String> {
        sdkInstance.logger.log { "$tag getCampaignsForSecondaryEvent() : module = $module, event = $eventName" }
        val state =
            moduleStates[module] ?: throw ModuleNotRegisteredException()
        return state.secondaryIndex[eventName] ?: emptySet()
    }

    fun getPendingCampaigns(module: Module): Map<String, TriggerPoint> {
        sdkInstance.logger.log { "$tag getPendingCampaigns() : module = $module" }
        val state =
            moduleStates[module] ?: throw ModuleNotRegisteredException()
        // The live map is returned behind a read-only type, so later queueing or
        // removePendingCache changes what the caller holds.
        return state.pendingCampaigns
    }

    fun getPendingEvents(module: Module): Set<Event> {
        sdkInstance.logger.log { "$tag getPendingEvents() :" }
        val state = moduleStates[module] ?: throw ModuleNotRegisteredException()
        return state.pendingEvents
    }

    fun isEvaluationPathAvailable(module: Module): Boolean {
        sdkInstance.logger.log { "$tag isEvaluationPathAvailable() : module = $module" }
        val state =
            moduleStates[module] ?: throw ModuleNotRegisteredException()
        return state.enabled
    }

    fun notifyCampaignEvaluationFailed(
        module: Module,
        failureReason: FailureReason,
        campaignIds: Set<String>
    ) {
        sdkInstance.logger.log {
            "$tag notifyCampaignEvaluationFailed() : module = $module, failureReason = $failureReason, campaignIds = $campaignIds"
        }
        val state =
            moduleStates[module] ?: throw ModuleNotRegisteredException()
        // Calls the listener supplied at registration, on the caller's thread.
        state.campaignEvaluationListener.onCampaignEvaluationFailed(failureReason, campaignIds)
    }

    fun notifyCampaignEvaluationSuccess(module: Module, eligibleCampaigns: Map<String, Event>) {
        sdkInstance.logger.log { "$tag notifyCampaignEvaluationSuccess() : module = $module, eligibleCampaigns = $eligibleCampaigns" }
        val state = moduleStates[module] ?: throw ModuleNotRegisteredException()
        state.campaignEvaluationListener.onCampaignEvaluationSuccess(eligibleCampaigns)
    }

    fun removeCampaignFromCache(module: Module, campaignId: String) {
        sdkInstance.logger.log {
            "$tag removeCampaignFromCache() : module = $module, campaignId = $campaignId"
        }
        val state =
            moduleStates[module] ?: throw ModuleNotRegisteredException()
        state.removeCampaign(campaignId)
    }

    fun removePendingCache(module: Module) {
        sdkInstance.logger.log { "$tag removePendingCache() : module = $module" }
        val state =
            moduleStates[module] ?: throw ModuleNotRegisteredException()
        // Only the pending queues are cleared; paths, indexes and the enabled flag stay as they
        // are, unlike deleteCache.
        state.pendingCampaigns.clear()
        state.pendingEvents.clear()
    }

    fun updateEvaluationPathAvailableStatus(module: Module, isPathAvailable: Boolean) {
        sdkInstance.logger.log {
            "$tag updateEvaluationPathAvailableStatus() : module = $module, isPathAvailable = $isPathAvailable"
        }
        val state =
            moduleStates[module] ?: throw ModuleNotRegisteredException()
        state.enabled = isPathAvailable
    }
}
