package app.campaign.trigger

import models.CampaignEvaluationListener
import models.CampaignNode
import models.CampaignPath
import models.PathType
import models.TriggerPoint
import sdk.Event
import java.util.Stack
import sdk.SdkInstance

class CampaignCache(private val sdkInstance: SdkInstance,
                    val campaignEvaluationListener: CampaignEvaluationListener
) {

    private val tag = "TriggerEvaluator_1.0.0_CampaignModuleCache"

    /**
     * Primary index mapping campaign path key to set of campaignIds.
     */
    val primaryIndex = mutableMapOf<String,MutableSet<String>>()

    /**
     * Secondary index mapping campaign path key to set of campaignIds.
     */
    val secondaryIndex = mutableMapOf<String,MutableSet<String>>()

    /**
     * CampaignId mapping to its campaignPathInfo.
     */
    val campaignPaths = mutableMapOf<String, CampaignPath>()

    /**
     * Events that arrived while the evaluation path was not available.
     */
    val pendingEvents = mutableSetOf<Event>()

    /**
     * Campaigns to evaluate once the evaluation path is available, with the trigger point of each.
     */
    val pendingCampaigns: MutableMap<String, TriggerPoint> = mutableMapOf()

    var enabled: Boolean = false

    fun addCampaignPath(campaignPathInfo: CampaignPath) {
        sdkInstance.logger.log { "$tag addCacheForCampaignPath() : ${campaignPathInfo.campaignId}" }

        // Depth-first walk indexes every descendant node, not just the top-level nodes, under the
        // campaign's id.
        val nodeStack = Stack<CampaignNode>()
        nodeStack.addAll(campaignPathInfo.nodes)
        while (nodeStack.isNotEmpty()) {
            val node = nodeStack.pop()
            when(node.type) {
                PathType.PRIMARY -> {
                    // Sets are created on a key's first use, so a campaign is listed once per key
                    // even when several nodes share it.
                    val updatedCampaignIds = primaryIndex[node.actionName] ?: mutableSetOf()
                    updatedCampaignIds.add(campaignPathInfo.campaignId)
                    primaryIndex[node.actionName] = updatedCampaignIds
                }

                PathType.SECONDARY -> {
                    val updatedCampaignIds = secondaryIndex[node.actionName] ?: mutableSetOf()
                    updatedCampaignIds.add(campaignPathInfo.campaignId)
                    secondaryIndex[node.actionName] = updatedCampaignIds
                }

                else -> {}
            }
            nodeStack.addAll(node.nextNodes)
        }
        // Re-adding the same campaignId replaces the stored path; index entries already added
        // stay.
        campaignPaths[campaignPathInfo.campaignId] = campaignPathInfo
    }

    /**
     * Emptied sets remain as keys in both indexes; pending events and campaigns are not changed
     * here.
     */
    fun removeCampaign(campaignId: String) {
        sdkInstance.logger.log { "$tag removeCampaignFromCache() : $campaignId" }

        for (primary in primaryIndex.entries) {
            primary.value.remove(campaignId)
        }
        for (secondary in secondaryIndex.entries) {
            secondary.value.remove(campaignId)
        }
        campaignPaths.remove(campaignId)
    }
}
