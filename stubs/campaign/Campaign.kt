// Stand-in for the in-app module's campaign model: the meta that the triggered campaigns need.
package campaign

import org.json.JSONObject

class Campaign(val campaignMeta: CampaignMeta) {
    override fun toString(): String = "Campaign(${campaignMeta.campaignId})"
}

/**
 * [ttl] is the campaign's expiry, in seconds since the epoch.
 */
class CampaignMeta(val campaignId: String, val inAppMeta: InAppMeta?, val ttl: Long)

/**
 * The campaign's trigger, as the trigger evaluator reads it.
 */
class InAppMeta(private val trigger: JSONObject) {
    fun toJson(): JSONObject = trigger
}
