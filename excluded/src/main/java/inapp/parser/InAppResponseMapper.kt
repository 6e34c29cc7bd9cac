/*
 * Converts ApiResponse values from the in-app endpoints into ResultWrapper results, and parses
 * campaign lists and sync settings from JSON. A success body is read as a JSONObject, and its
 * inapp_type selects HTML or NATIVE parsing. Native bodies whose template_type is SELF_HANDLED go
 * to the self-handled parser instead. Network errors become Failure values: either an ApiFailure
 * carrying the status and body, or a user-facing message chosen by status code. parseSyncResponse
 * builds on parseCampaigns, which skips entries that fail to parse.
 */
package inapp.parser

import kc.ApiResponse
import kc.NetworkErrorResponse
import kc.SuccessResponse
import nd.Campaign
import rd.InAppType
import td.ApiFailure
import td.SyncConfig
import vb.Failure
import vb.ResultWrapper
import vb.SdkInstance
import vb.Success
import xc.logJsonArray
import xd.CampaignParser
import org.json.JSONObject

internal class InAppResponseMapper(private val sdkInstance: SdkInstance) {

    private val logTag = "InApp_8.2.0_Parser"

    private val htmlCampaignFromResponse = { reponseJson: JSONObject ->
        ResponseParser().htmlCampaignFromJson(reponseJson)
    }

    /**
     * getString throws JSONException when template_type is missing, so each caller's own error
     * handling decides what happens next.
     */
    private val nativeCampaignFromResponse = { responseJson: JSONObject ->
        val parser = ResponseParser()

        when (responseJson.getString("template_type")) {
            "SELF_HANDLED" -> {
                parser.selfHandledCampaignFromJson(responseJson)
            }
            else -> parser.nativeCampaignFromJson(responseJson)
        }
    }

    /**
     * Parse errors on a success body are caught and reported as an ApiFailure with status 200 and
     * exception = true. Server errors keep exception = false, so callers can tell the two cases
     * apart.
     */
    fun campaignFromResponse2(response: ApiResponse): ResultWrapper<Campaign> {
        return when (response) {
            is NetworkErrorResponse -> Failure(
                ApiFailure(
                    statusCode = response.statusCode,
                    responseString = response.responseString,
                    exception = false
                )
            )
            is SuccessResponse -> {
                return try {
                    val responseJson = JSONObject(response.responseString)
                    // valueOf needs an exact, case-sensitive constant name, and an unknown
                    // inapp_type throws IllegalArgumentException, which lands in the catch below.
                    val inAppType = InAppType.valueOf(responseJson.getString("inapp_type"))
                    Success(
                        when (inAppType) {
                            InAppType.HTML -> {
                                htmlCampaignFromResponse(responseJson)
                            }
                            InAppType.NATIVE -> {
                                nativeCampaignFromResponse(responseJson)
                            }
                        }
                    )
                } catch (e: Throwable) {
                    sdkInstance.logger.log(1, e) { "$logTag campaignFromResponse() : " }
                    Failure(
                        ApiFailure(
                            statusCode = 200,
                            responseString = response.responseString,
                            exception = true
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns an empty list when the key is absent, when the array is empty, or when the outer
     * lookup throws. A failing entry is logged and skipped, so an array of three where index 1
     * fails yields two campaigns in their original order.
     */
    fun parseCampaigns(responseJson: JSONObject): List<Campaign> {
        return try {
            if (!responseJson.has("campaigns")) {
                return emptyList()
            }

            val campaignsJsonArray = responseJson.getJSONArray("campaigns")
            if (campaignsJsonArray.length() == 0) {
                return emptyList()
            }
            // Only non-empty arrays reach the log, because both empty cases return above.
            logJsonArray(logTag, campaignsJsonArray)

            val campaigns = mutableListOf<Campaign>()
            val campaignParser = CampaignParser()
            for (index in 0 until campaignsJsonArray.length()) {
                try {
                    val campaignJson = campaignsJsonArray.getJSONObject(index)
                    campaigns.add(campaignParser.campaignFromJson(campaignJson))
                } catch (ex: Throwable) {
                    sdkInstance.logger.log(1, ex) { "$logTag campaignsFromResponse() : " }
                }
            }
            campaigns
        } catch (exception: Throwable) {
            sdkInstance.logger.log(1, exception) { "$logTag campaignsFromResponse() : " }
            emptyList()
        }
    }

    fun parseSyncResponse(responseJson: JSONObject): SyncConfig {
        val campaigns = parseCampaigns(responseJson)
        // sync_interval is optional and defaults to -1, while min_delay_btw_inapps is required and
        // getLong throws if it is absent.
        val syncInterval = responseJson.optLong("sync_interval", -1)
        val minTimeBetweenInApp = responseJson.getLong("min_delay_btw_inapps")
        return SyncConfig(
            campaigns = campaigns,
            syncInterval = syncInterval,
            minDelayBetweenInApps = minTimeBetweenInApp
        )
    }

    fun mapSyncResponse(response: ApiResponse): ResultWrapper<SyncConfig> {
        return when (response) {
            is NetworkErrorResponse -> Failure(
            )
            is SuccessResponse -> {
                // No try surrounds this parsing, so malformed JSON or a missing required key
                // throws to the caller rather than becoming a Failure.
                val responseJson = JSONObject(response.responseString)
                Success(parseSyncResponse(responseJson))
            }
        }
    }

    /**
     * Any success maps to true without reading the body.
     */
    fun mapBooleanResponse(response: ApiResponse): ResultWrapper<Boolean> {
        return when (response) {
            is SuccessResponse -> Success(true)
            is NetworkErrorResponse -> Failure(
            )
        }
    }

    fun mapInAppResponse(response: ApiResponse): ResultWrapper<Campaign> {
        return when (response) {
            is NetworkErrorResponse -> {
                // Example: status 503 gives the server-unreachable message, and 404 reads
                // description from the error body. A code outside these cases, such as 302, falls
                // back to the no-internet message.
                when (response.statusCode) {
                    -100 -> Failure("No Internet Connection.\n Please connect to internet and try again.")
                    in 500..599 -> Failure(
                        "Could not reach MoEngage Server.\n Please try again or contact MoEngage Support."
                    )
                    in 400..499 -> {
                        // The 4xx body must be JSON with a description key, otherwise the
                        // JSONObject constructor or getString throws.
                        val errorMessage = JSONObject(response.responseString).getString("description")
                        Failure(errorMessage)
                    }
                    else -> Failure("No Internet Connection.\n Please connect to internet and try again.")
                }
            }
            is SuccessResponse -> {
                val responseJson = JSONObject(response.responseString)
                val inAppType = InAppType.valueOf(responseJson.getString("inapp_type"))
                Success(
                    when (inAppType) {
                        InAppType.HTML -> {
                            htmlCampaignFromResponse(responseJson)
                        }
                        InAppType.NATIVE -> {
                            nativeCampaignFromResponse(responseJson)
                        }
                    }
                )
            }
        }
    }

    /**
     * Unlike mapInAppResponse, 4xx codes get no case of their own and fall to the no-internet
     * message. A success body is returned as parsed JSON without reading any fields.
     */
    fun mapRawJsonResponse(response: ApiResponse): ResultWrapper<JSONObject> {
        return when (response) {
            is NetworkErrorResponse -> {
                when (response.statusCode) {
                    -100 -> Failure(
                        "No Internet Connection.\n Please connect to internet and try again."
                    )
                    in 500..599 -> Failure(
                        "Could not reach MoEngage Server.\n Please try again or contact MoEngage Support."
                    )
                    else -> Failure("No Internet Connection.\n Please connect to internet and try again.")
                }
            }
            is SuccessResponse -> Success(JSONObject(response.responseString))
        }
    }
}
