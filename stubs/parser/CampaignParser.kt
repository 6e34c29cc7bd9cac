// Stand-in for the in-app module's campaign parser: reads a campaign's stored form,
// {"campaign_id": ..., "ttl": ..., "trigger": {...}}, the trigger being optional.
package parser

import campaign.Campaign
import campaign.CampaignMeta
import campaign.InAppMeta
import org.json.JSONObject

class CampaignParser {
    fun parse(stored: JSONObject): Campaign = Campaign(
        CampaignMeta(
            campaignId = stored.getString("campaign_id"),
            inAppMeta = stored.optJSONObject("trigger")?.let { InAppMeta(it) },
            ttl = stored.getLong("ttl")
        )
    )
}
