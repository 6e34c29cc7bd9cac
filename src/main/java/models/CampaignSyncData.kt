package models

import org.json.JSONObject

/**
 * A campaign as a module hands it over: its trigger JSON and its expiry time in milliseconds.
 */
class CampaignSyncData(val campaignId: String, val meta: JSONObject, val expiryTime: Long)
