/*
 * Builds the trigger JSON and campaign data that the trigger tests feed to CampaignUtils, and a
 * listener that records every callback in call order. filter makes one action condition, nested
 * groups conditions under an operator, and trigger wraps the primaries in an or-group, optionally
 * adding a secondary condition with a wait time in seconds.
 */
package app.campaign.trigger

import models.CampaignEvaluationListener
import models.CampaignSyncData
import models.FailureReason
import org.json.JSONArray
import org.json.JSONObject
import sdk.Event

/**
 * Trigger JSON for the tests, in the form that campaigns carry it.
 */
internal object Triggers {
    /**
     * A null attributes argument leaves no attributes key, because JSONObject.put removes a key
     * given null.
     */
    fun filter(action: String, executed: Boolean = true, attributes: JSONObject? = null): JSONObject =
        JSONObject().put("action_name", action).put("executed", executed).put("attributes", attributes)

    fun nested(operator: String, vararg filters: JSONObject): JSONObject =
        JSONObject().put("filter_operator", operator).put("filters", JSONArray(filters.toList()))

    /**
     * Primaries are or-ed, so any one of them starts the path. The wait time is added only when
     * there is a secondary condition.
     */
    fun trigger(primary: List<JSONObject>, secondary: JSONObject? = null, waitSeconds: Long = 3600): JSONObject {
        val trigger = JSONObject().put(
            "primary_condition", JSONObject().put("included_filters", nested("or", *primary.toTypedArray()))
        )
        if (secondary != null) {
            trigger.put("secondary_condition", JSONObject().put("included_filters", secondary))
                .put("trigger_wait_time", JSONObject().put("wait_period", waitSeconds).put("unit", "seconds"))
        }
        return trigger
    }

    /**
     * By default the campaign expires one day (86_400_000 ms) after now.
     */
    fun campaign(id: String, trigger: JSONObject, expiry: Long = System.currentTimeMillis() + 86_400_000) =
        CampaignSyncData(id, trigger, expiry)

    fun event(name: String, attributes: JSONObject = JSONObject()) = Event(name, attributes)
}

internal class RecordingListener : CampaignEvaluationListener {
    val successes = mutableListOf<Map<String, Event>>()
    val failures = mutableListOf<Pair<FailureReason, Set<String>>>()

    override fun onCampaignEvaluationSuccess(eligibleCampaigns: Map<String, Event>) {
        // toMap stores a separate copy, so recorded entries do not change if the caller later
        // alters its map.
        successes.add(eligibleCampaigns.toMap())
    }

    override fun onCampaignEvaluationFailed(campaignFailureReason: FailureReason, campaignIds: Set<String>) {
        failures.add(campaignFailureReason to campaignIds.toSet())
    }
}
