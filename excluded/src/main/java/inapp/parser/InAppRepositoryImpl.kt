/*
 * Each fetch method implements InAppRepository by passing its request to apiManager and turning
 * the returned ApiResponse into a ResultWrapper through one shared InAppResponseMapper. No other
 * state is kept between calls, so the methods do not depend on being called in any order.
 */
package inapp.parser

import td.CampaignMetaRequest
import td.CampaignRequest
import td.InAppMetaRequest
import td.StyleRequest
import td.SyncConfig
import nd.Campaign
import vb.ResultWrapper
import vb.SdkInstance

import org.json.JSONObject

internal class InAppRepositoryImpl(
    private val sdkInstance: SdkInstance,
    private val apiManager: ApiManager
) : InAppRepository {

    /**
     * Built once from the same sdkInstance and reused by every fetch method, since the mapper
     * keeps no per-request state.
     */
    private val responseMapper = InAppResponseMapper(sdkInstance)

    override fun fetchCampaignMeta(request: CampaignMetaRequest): ResultWrapper<Boolean> {
        val response = apiManager.fetchCampaignMeta(request)
        return responseMapper.mapBooleanResponse(response)
    }

    override fun fetchCampaign(request: CampaignRequest): ResultWrapper<JSONObject?> {
        val response = apiManager.fetchCampaign(request)
        return responseMapper.mapRawJsonResponse(response)
    }

    override fun fetchStyle(request: StyleRequest): ResultWrapper<Campaign?> {
        val response = apiManager.fetchStyle(request)
        // Style responses use the mapper variant that catches parse errors and returns an
        // ApiFailure flagged exception = true instead of throwing.
        return responseMapper.campaignFromResponse2(response)
    }

    override fun fetchInAppMeta(inAppMetaRequest: InAppMetaRequest): ResultWrapper<SyncConfig?> {
        val response = apiManager.fetchInAppMeta(inAppMetaRequest)
        return responseMapper.mapSyncResponse(response)
    }

    override fun fetchInApp(request: StyleRequest): ResultWrapper<Campaign?> {
        val apiResponse = apiManager.fetchInApp(request)
        return responseMapper.mapInAppResponse(apiResponse)
    }
}
