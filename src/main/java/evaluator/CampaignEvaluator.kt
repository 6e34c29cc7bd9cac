/*
 * Each method changes one CampaignPath in place and saves it right away, so the stored row follows
 * every change made here. Marking decides whether an event touched a path. Evaluation then says
 * where the path stands and resets it when a round ends in success or timeout.
 */
package evaluator

import app.campaign.trigger.CampaignPathManager
import app.campaign.trigger.TriggerEvaluator
import app.campaign.trigger.getTriggerWaitTime
import models.CampaignPath
import models.CampaignSyncData
import models.EvaluationResult
import models.Module
import models.TriggerPoint
import repository.CampaignRepository
import sdk.Event
import sdk.SdkInstance
import utils.nowInMillis

/**
 * Where the coordinator's evaluation meets the stored paths: builds, marks and evaluates a
 * campaign's path, and stores each change through [repository].
 */
class CampaignEvaluator(private val sdkInstance: SdkInstance, val repository: CampaignRepository) {

    private val tag = "TriggerEvaluator_1.0.0_CampaignEvaluator"
    private val pathManager = CampaignPathManager(sdkInstance)
    private val triggerEvaluator = TriggerEvaluator(sdkInstance)

    /**
     * Both secondary timers start at -1 and stay unset until a primary event matches.
     */
    fun buildCampaignPath(module: Module, syncData: CampaignSyncData): CampaignPath {
        sdkInstance.logger.log { "$tag buildCampaignPath() : ${syncData.campaignId}" }
        return CampaignPath(
            campaignId = syncData.campaignId,
            module = module,
            nodes = pathManager.buildCampaignTriggeredPath(syncData.meta),
            expiry = syncData.expiryTime,
            secondaryPathStart = -1L,
            secondaryPathTimeout = -1L,
            triggerWaitTime = getTriggerWaitTime(syncData.meta)
        )
    }

    /**
     * A primary event that matches starts the path again: the other primary nodes and every
     * secondary node are cleared, and the secondary path's wait starts now.
     */
    fun markPrimaryEvent(campaignPath: CampaignPath, enrichedEvent: Event): Boolean {
        // An event that matches no primary node leaves the path untouched and unsaved.
        if (!pathManager.markMatchingPrimaryNodesForEvent(campaignPath.nodes, enrichedEvent)) return false
        pathManager.resetNonMatchingPrimaryEvent(campaignPath.nodes, enrichedEvent)
        // Secondary nodes under every primary node are cleared, shared ones included, so earlier
        // secondary progress never carries into the restarted path.
        campaignPath.nodes.forEach { pathManager.resetCampaignNodes(it.nextNodes) }
        // A primary-only path never starts the timer and keeps -1, so it cannot time out.
        if (campaignPath.nodes.any { it.nextNodes.isNotEmpty() }) {
            campaignPath.secondaryPathStart = nowInMillis()
            campaignPath.secondaryPathTimeout = campaignPath.triggerWaitTime
        }
        repository.saveCampaignPath(campaignPath)
        return true
    }

    fun markSecondaryEvent(campaignPath: CampaignPath, enrichedEvent: Event): Boolean {
        if (!pathManager.markMatchingSecondaryNodesForEvent(campaignPath.nodes, enrichedEvent)) return false
        repository.saveCampaignPath(campaignPath)
        return true
    }

    /**
     * A completed or timed-out path starts over; an expired campaign is deleted.
     */
    fun evaluateCampaign(triggerPoint: TriggerPoint, campaignPath: CampaignPath): EvaluationResult {
        // Example: a path completed through its secondary nodes gives SUCCESS, and its nodes and
        // timers are reset and saved, so the next primary event starts fresh. CAMPAIGN_EXPIRED
        // deletes only the stored row; the cache is left to the caller.
        val result = triggerEvaluator.evaluateCampaign(triggerPoint, campaignPath)
        when (result) {
            EvaluationResult.CAMPAIGN_EXPIRED ->
                repository.deleteCampaignPath(campaignPath.module, campaignPath.campaignId)

            EvaluationResult.SUCCESS, EvaluationResult.SECONDARY_PATH_EXPIRED -> {
                pathManager.resetCampaignNodes(campaignPath.nodes)
                campaignPath.secondaryPathStart = -1L
                campaignPath.secondaryPathTimeout = -1L
                repository.saveCampaignPath(campaignPath)
            }

            EvaluationResult.PATH_NOT_COMPLETED -> {}
        }
        return result
    }
}
