/*
 * Receives a module's results when an evaluation round ends; the failure call carries every
 * timed-out id together.
 */
package models

import sdk.Event

interface CampaignEvaluationListener {
    /**
     * Campaign ids whose path is complete, each with the event that completed it.
     */
    fun onCampaignEvaluationSuccess(eligibleCampaigns: Map<String, Event>)

    fun onCampaignEvaluationFailed(campaignFailureReason: FailureReason, campaignIds: Set<String>)
}
