/*
 * Decides whether a campaign's trigger path is satisfied. evaluateCampaign first checks campaign
 * expiry, then secondary-path expiry, and only then asks a new CampaignPathManager whether the
 * trigger point completes a path through the campaign's nodes. evaluateEnrichedEvent matches a
 * single event by name and attributes. Neither keeps results between calls.
 */
package app.campaign.trigger

import evaluator.AttributeMatcher
import models.CampaignPath
import models.EvaluationResult
import models.TriggerPoint
import sdk.Event
import org.json.JSONObject
import sdk.SdkInstance
import utils.isJsonEmpty
import utils.nowInMillis

class TriggerEvaluator(private val sdkInstance: SdkInstance) {

    private val tag = "TriggerEvaluator_1.0.0_Evaluator"

    fun evaluateCampaign(triggerPoint: TriggerPoint, campaignPathInfo: CampaignPath): EvaluationResult {
        sdkInstance.logger.log { "$tag evaluateCampaign() : triggerPoint = $triggerPoint, pathInfo = $campaignPathInfo" }

        // An expiry equal to the current millis already counts as expired. Because this check
        // comes first, an expired campaign reports CAMPAIGN_EXPIRED even when its secondary path
        // has also timed out.
        if (campaignPathInfo.expiry <= nowInMillis()) {
            sdkInstance.logger.log { "$tag evaluateCampaign(): campaign expired" }
            return EvaluationResult.CAMPAIGN_EXPIRED
        }

        if (hasSecondaryPathExpired(campaignPathInfo)) {
            sdkInstance.logger.log { "$tag evaluateCampaign(): secondary path expired" }
            return EvaluationResult.SECONDARY_PATH_EXPIRED
        }

        val campaignPathManager = CampaignPathManager(sdkInstance)
        if (campaignPathManager.doesPathExistForCampaign(
                triggerPoint, campaignPathInfo.nodes
            )
        ) {
            sdkInstance.logger.log { "$tag evaluateCampaign(): campaign evaluated with success" }
            return EvaluationResult.SUCCESS
        } else {
            sdkInstance.logger.log { "$tag evaluateCampaign(): campaign path not completed" }
            return EvaluationResult.PATH_NOT_COMPLETED
        }
    }

    fun evaluateEnrichedEvent(
        event: Event,
        eventNameToBeMatch: String,
        eventAttributeToBeMatch: JSONObject?
    ): Boolean {
        return try {
            sdkInstance.logger.log { "$tag evaluateEnrichedEvent() : " +
                    "event = $event, " +
                    "eventNameToBeMatch = $eventNameToBeMatch, " +
                    "eventAttributeToBeMatch = $eventAttributeToBeMatch" }

            // The name must match exactly. When isJsonEmpty reports the filter as empty, only the
            // name is compared; otherwise AttributeMatcher must also match the event's attributes.
            val result = event.name == eventNameToBeMatch &&
                    (isJsonEmpty(eventAttributeToBeMatch) || AttributeMatcher(eventAttributeToBeMatch,
                        event.attributes).matches())
            sdkInstance.logger.log { "$tag evaluateEnrichedEvent() : $result" }
            result
        } catch (e: Throwable) {
            // Any error during matching is logged and treated as a non-match, so callers get
            // false.
            sdkInstance.logger.log(
                1,
                e
            ) { "$tag evaluateEnrichedEvent() : " }
            false
        }
    }

    fun hasSecondaryPathExpired(campaignPathInfo: CampaignPath): Boolean {
        sdkInstance.logger.log { "$tag hasCampaignSecondaryPathExpired() :" }

        // The path expires only when both timeout and start are set, meaning neither is -1, and a
        // one-minute grace period has passed. For example, with start 1,000,000 and timeout
        // 300,000, it expires once now exceeds 1,360,000.
        val timeThreshold = 60L * 1000L
        val hasExpired = campaignPathInfo.secondaryPathTimeout != -1L
                && campaignPathInfo.secondaryPathStart != -1L
                && campaignPathInfo.secondaryPathStart + campaignPathInfo.secondaryPathTimeout + timeThreshold < nowInMillis()
        sdkInstance.logger.log { "$tag hasCampaignSecondaryPathExpired() : $hasExpired" }
        return hasExpired
    }
}
