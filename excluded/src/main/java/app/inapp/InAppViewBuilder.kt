/*
 * Chooses one in-app campaign from a candidate list, fetches its payload and then schedules it if
 * delayed, hands it to a self-handled listener on the main thread, or builds and shows its view.
 * getSelfHandledInApp, showGeneralInApp, showNudgeInApp and showTriggeredInApp each check
 * canShowInApp and call setShowing before selecting. They also share getSuitableInApp and
 * getPayloadForCampaign. showDelayInApp runs a campaign that was scheduled earlier and always
 * drops it from the scheduled cache afterwards. For nudges, the chosen campaign id and screen
 * position are reserved under a shared lock and released again when no payload comes back or an
 * exception is caught.
 */
package app.inapp

import android.content.Context
import be.Tracker
import de.SelfHandledListener
import ee.PayloadBody
import ee.PayloadMeta
import ee.SelfHandledPayload
import ge.InAppPosition
import hb.asMap
import nd.NativeCampaign
import nd.Payload
import nd.PayloadInput
import sd.Campaign
import vb.Event
import vb.SdkInstance
import vd.StatsEvent
import xc.JsonUtils
import xc.TimeUtils
import xd.ApiManager

internal class InAppViewBuilder(private val context: Context, private val sdkInstance: SdkInstance) {

    /**
     * Prefix put on every log line from this class, so its messages can be filtered together.
     */
    private val tag = "InApp_8.2.0_ViewBuilder"

    /**
     * Controller for this SDK instance, looked up once when the builder is created and used for
     * the view handler in the immediate-display branches.
     */
    private val controller = InAppModule.getController(sdkInstance)

    /**
     * Handler that fetches campaign payloads and supplies the device metadata used during campaign
     * selection.
     */
    private val inAppHandler = InAppModule.getInAppHandler(context, sdkInstance)

    /**
     * This function used to filter non intrusive nudge campaigns so that we can get eligible
     * campaign and show to user.
     */
    private fun filterNudges(
        campaign: Campaign,
        apiManager: ApiManager,
        currentKey: String
    ): Boolean {
        // A nudge is eligible only when its position is neither visible nor being processed for
        // currentKey and the campaign itself is not already visible. The campaign-processing flag
        // is computed and logged here but does not enter the result.
        sdkInstance.logger.log { "$tag filterNudges() :  ${campaign.campaignMeta.campaignId}: position: ${campaign.campaignMeta.position} " }
        // Campaigns without a position cannot be matched to a screen slot, so they are filtered
        // out instead of failing later.
        val nudgePosition = campaign.campaignMeta.position ?: run {
            sdkInstance.logger.log { "$tag filterNudges() : ${campaign.campaignMeta.campaignId}, mandatory parameter position is missing" }
            return false
        }
        val isNudgePositionVisible = PositionUtils.isPositionVisible(
            nudgePosition,
            currentKey
        )

        // Check if given campaign position is processing already or not
        val isNudgePositionProcessing = PositionUtils.isPositionProcessing(
            nudgePosition,
            currentKey
        )

        // Check if campaign is already visible or not
        val isCampaignVisible = isCampaignVisible(apiManager, currentKey, campaignId = campaign.campaignMeta.campaignId)

        val isCampaignProcessing = isCampaignProcessing(apiManager, campaign.campaignMeta.campaignId)

        // Example: position free (not visible, not processing) but campaign already visible gives
        // true, true, false, so the result is false and the nudge is dropped.
        val isEligibleForNudge =
            (!isNudgePositionVisible && !isNudgePositionProcessing && !isCampaignVisible)

        sdkInstance.logger.log {
            "$tag showNudgeInApp() :  ${campaign.campaignMeta.campaignId} isNudgePositionVisible: $isNudgePositionVisible isNudgePositionProcessing: $isNudgePositionProcessing isCampaignVisible: $isCampaignVisible, isCampaignProcessing: $isCampaignProcessing  is eligible? $isEligibleForNudge"
        }

        return isEligibleForNudge
    }

    private fun getPayloadForCampaign(
        campaign: Campaign,
        payloadInput: PayloadInput? = null
    ): Payload? {
        // Passes the current screen name, device id and display orientation along with the
        // optional trigger input. A null result tells every caller to stop without showing
        // anything.
        val payload = inAppHandler.fetchCampaignPayload(
            campaign = campaign,
            screenName = PositionUtils.getScreenName() ?: "",
            deviceId = InAppModule.getApiManager(sdkInstance).deviceId,
            displayOrientation = JsonUtils.getDisplayOrientation(context),
            payloadInput = payloadInput
        )
        sdkInstance.logger.log { "$tag getPayloadForCampaign() : Campaign Payload: $payload" }
        return payload
    }

    private fun getSuitableInApp(campaigns: List<Campaign>): Campaign? {
        // An empty list returns null without building a selector. Otherwise ranking is delegated
        // to SuitableInAppSelector, which may also return null.
        if (campaigns.isNotEmpty()) {
            val suitableInApp = SuitableInAppSelector(sdkInstance).select(
                campaigns = campaigns,
                deviceMeta = inAppHandler.deviceMeta,
                deviceId = InAppModule.getApiManager(sdkInstance).deviceId,
                context = context
            )
            return suitableInApp
        } else {
            sdkInstance.logger.log { "$tag getSuitableInApp() : Not active campaigns passed, no suitable campaign." }
            return null
        }
    }

    /**
     * Notifies the [SelfHandledListener] with the self handled (native campaigns) campaign payload, if available.
     * */
    private fun notifySelfHandledAvailable(
        payload: NativeCampaign?,
        listener: SelfHandledListener?
    ) {
        sdkInstance.logger.log { "$tag onSelfHandledAvailable() : Payload: ${payload.toString()}, listener:${listener.toString()}" }
        // With no listener there is nobody to call back, so nothing is delivered at all.
        if (listener == null) {
            sdkInstance.logger.log(1) {
                "$tag onSelfHandledAvailable() : Listener is null, cannot pass callback"
            }
            return
        }

        // The listener is still called with null when the payload or its custom payload is
        // missing, which is how callers learn that no self-handled campaign is available.
        var selfHandledData: SelfHandledPayload? = null
        if (payload?.customPayload == null) {
            sdkInstance.logger.log(1) {
                "$tag onSelfHandledAvailable() : Payload is null"
            }
        } else {
            // Only the campaign id, name and context are copied into the metadata given to the
            // app. The custom payload and dismiss interval go into the body.
            val payloadMeta = PayloadMeta(payload.campaignId, payload.campaignName, payload.campaignContext)

            selfHandledData = SelfHandledPayload(
                campaignMeta = payloadMeta,
                inAppMeta = JsonUtils.getInAppMeta(sdkInstance),
                campaignPayload = PayloadBody(
                    payload.customPayload,
                    payload.dismissInterval
                )
            )
        }
        sdkInstance.logger.log { "$tag onSelfHandledAvailable() : Notifying listener, data: ${selfHandledData.toString()}" }
        // The callback is posted to the main thread, so the listener may run after this method
        // returns.
        JsonUtils.runOnMainThread { listener.onDataAvailable(selfHandledData) }
    }

    fun getSelfHandledInApp(listener: SelfHandledListener) {
        try {
            sdkInstance.logger.log { "$tag getSelfHandledInApp() : Will try to get self handled inapp" }
            // Each early exit in this method (cannot show, no suitable campaign, null payload)
            // still notifies the listener with null. An exception caught below is only logged, and
            // the listener is not called.
            if (!canShowInApp(context, sdkInstance)) {
                notifySelfHandledAvailable(null, listener)
                return
            }
            // The showing state is set before selection, so it is set even when no campaign is
            // found afterwards.
            setShowing(context, sdkInstance)
            Tracker.track(sdkInstance, StatsEvent("SHOW_SELF_HANDLED_TRIGGERED"))
            val allSelfHandledCampaigns = InAppModule.getApiManager(sdkInstance).selfHandledCampaigns
            val suitableInApp = getSuitableInApp(allSelfHandledCampaigns)
            if (suitableInApp == null) {
                notifySelfHandledAvailable(null, listener)
                return
            }
            sdkInstance.logger.log { "$tag getSelfHandledInApp() : Suitable InApp: $suitableInApp" }
            val campaignPayload = getPayloadForCampaign(suitableInApp, null)

            if (campaignPayload == null) {
                sdkInstance.logger.log(1) { "$tag getSelfHandledInApp() : Payload null" }
                notifySelfHandledAvailable(null, listener)
                return
            }
            // A delayed campaign is scheduled together with the listener instead of being
            // delivered now.
            if (suitableInApp.isDelayed()) {
                sdkInstance.logger.log { "$tag getSelfHandledInApp() : Delayed campaign, scheduling campaign" }
                InAppModule.getController(sdkInstance)
                    .scheduleInApp(
                        context = context,
                        campaign = suitableInApp,
                        payload = campaignPayload,
                        selfHandledListener = listener
                    )
            } else {
                // The cast assumes a self-handled campaign's payload is a NativeCampaign. A
                // failing cast would be caught and only logged.
                notifySelfHandledAvailable(campaignPayload as NativeCampaign, listener)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag getSelfHandledInApp() : " }
        }
    }

    fun showDelayInApp(campaign: Campaign, payload: Payload, listener: SelfHandledListener?) {
        try {
            sdkInstance.logger.log { "showDelayInApp(): Executing for campaignId:${payload.campaignId}" }
            // The module-enabled check is repeated here because the campaign was queued earlier
            // and the module may have been disabled since then.
            if (!InAppModule.getInAppHandler(context = context, sdkInstance = sdkInstance).isModuleEnabled()) {
                sdkInstance.logger.log { "showDelayInApp(): Module disabled. Cannot show campaign: ${payload.campaignId}." }
                return
            }

            // shouldProcess gates the campaign again at display time. When it returns false,
            // nothing is shown or delivered.
            if (shouldProcess(context, sdkInstance, campaign, payload)) {
                // Self-handled templates go to the listener that was stored when the campaign was
                // scheduled. Every other template type is rendered as a view.
                if (payload.templateType == "SELF_HANDLED") {
                    notifySelfHandledAvailable(
                        payload as NativeCampaign, listener
                    )
                } else {
                    InAppModule.getController(sdkInstance)
                        .getViewHandler()
                        .buildAndShowInApp(context, campaign, payload)
                }
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "showDelayInApp(): Executing for campaignId: ${payload.campaignId}" }
        } finally {
            sdkInstance.logger.log { "showDelayInApp(): Remove campaignId:${payload.campaignId} from cache" }
            // Runs in the finally block, so the campaign id leaves the scheduled cache whether it
            // was shown, rejected, skipped for a disabled module or failed with an exception.
            InAppModule.getApiManager(sdkInstance).scheduledCampaigns.remove(payload.campaignId)
        }
    }

    fun showGeneralInApp() {
        try {
            sdkInstance.logger.log { "$tag showGeneralInApp() : Will try to show general inapp" }
            // Returns silently when in-apps cannot be shown. No caller is notified on this path.
            if (!canShowInApp(context, sdkInstance)) return
            setShowing(context, sdkInstance)
            val activeTriggersForView = InAppModule.getApiManager(sdkInstance).generalCampaigns
            val suitableInApp = getSuitableInApp(activeTriggersForView)
            if (suitableInApp == null) {
                sdkInstance.logger.log(1) { "$tag showGeneralInApp() : No suitable campaign found" }
                return
            }
            sdkInstance.logger.log { "$tag showGeneralInApp() : Suitable InApp $suitableInApp" }
            val campaignPayload =
                getPayloadForCampaign(campaign = suitableInApp, null)
            if (campaignPayload == null) {
                sdkInstance.logger.log(1) { "$tag showGeneralInApp() : Campaign payload empty" }
                return
            }
            // Delayed campaigns are scheduled with no listener, since general campaigns are always
            // shown as views.
            if (suitableInApp.isDelayed()) {
                sdkInstance.logger.log { "$tag showGeneralInApp() : Delayed campaign, scheduling campaign" }
                InAppModule.getController(sdkInstance)
                    .scheduleInApp(
                        context = context,
                        campaign = suitableInApp,
                        payload = campaignPayload,
                        selfHandledListener = null
                    )
            } else {
                controller.getViewHandler().buildAndShowInApp(context, suitableInApp, campaignPayload)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag showGeneralInApp() : " }
        }
    }

    fun showNudgeInApp(inAppPosition: InAppPosition) {
        // Declared outside the try block so the catch block can release whatever reservation was
        // made before a failure.
        var position: InAppPosition? = null
        var campaignId: String? = null
        try {
            sdkInstance.logger.log { "$tag showNudgeInApp() : " }
            if (!canShowInApp(context, sdkInstance)) return
            setShowing(context, sdkInstance)
            val apiManager = InAppModule.getApiManager(sdkInstance)
            var nudgeList = listOf<Campaign>()
            // A specific position uses only that position's list. ANY concatenates every non-empty
            // list in map iteration order, for example TOP [a] and BOTTOM [b, c] give [a, b, c].
            if (inAppPosition != InAppPosition.ANY) {
                nudgeList = apiManager.nonIntrusiveNudgeCampaigns[inAppPosition] ?: emptyList()
            } else {
                val allNudgeList = apiManager.nonIntrusiveNudgeCampaigns.filterValues {
                    it.isNotEmpty()
                }
                allNudgeList.values.forEach { nudge ->
                    nudgeList = nudgeList.plus(nudge)
                }
            }

            if (nudgeList.isEmpty()) {
                sdkInstance.logger.log { "$tag showNudgeInApp() : No Non-intrusive nudges to process" }
                return
            }

            var suitableCampaign: Campaign? = null
            // The key is read once, so filtering and the later position marking both use the same
            // value.
            val currentKey = PositionUtils.getKey()
            // Filtering, selection and reservation run under one lock, so two concurrent calls
            // cannot both pick a free position and reserve it. Each return inside the block
            // releases the lock.
            synchronized(PositionUtils.getLock()) {
                sdkInstance.logger.log { "$tag showNudgeInApp() : filtering nudges start" }

                val filteredCampaignList = nudgeList.filter {
                    filterNudges(it, apiManager, currentKey)
                }
                if (filteredCampaignList.isEmpty()) {
                    sdkInstance.logger.log { "$tag showNudgeInApp() : filteredCampaignList is empty, cannot process further." }
                    return
                }
                // If selection yields nothing, the method returns before anything is reserved, so
                // there is nothing to clear.
                suitableCampaign = getSuitableInApp(filteredCampaignList) ?: return

                // A missing position also returns before reservation, and campaignId stays null in
                // that case.
                position = suitableCampaign!!.campaignMeta.position ?: return
                campaignId = suitableCampaign!!.campaignMeta.campaignId

                // The campaign is marked as processing and its position is reserved for
                // currentKey. These are the two marks that clearProcessingNudge undoes.
                apiManager.addProcessingCampaign(suitableCampaign!!.campaignMeta.campaignId)
                PositionUtils.markPositionProcessing(suitableCampaign!!.campaignMeta.position!!, currentKey)
                sdkInstance.logger.log { "$tag showNudgeInApp() : filtering nudges end" }
            }

            sdkInstance.logger.log { "$tag showNudgeInApp() : Suitable InApp $suitableCampaign" }

            val payload = getPayloadForCampaign(
                campaign = suitableCampaign!!,
                null
            )

            // If there is no payload, the campaign and position reservations are released so a
            // later call can pick them again.
            if (payload == null) {
                // Both values are non-null here because the reservation block assigned them before
                // releasing the lock.
                clearProcessingNudge(sdkInstance, position!!, campaignId!!)
                return
            }
            // Display preparation runs for both scheduled and immediately shown nudges.
            InAppModule.getController(sdkInstance).prepareNudgeDisplay(context)
            if (suitableCampaign!!.isDelayed()) {
                InAppModule.getController(sdkInstance)
                    .scheduleInApp(
                        context = context,
                        campaign = suitableCampaign!!,
                        payload = payload,
                        selfHandledListener = null
                    )
            } else {
                controller.getViewHandler()
                    .buildAndShowInApp(context = context, campaign = suitableCampaign!!, payload = payload)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag showNudgeInApp() : " }
            // The reservation is released only when both values were assigned. An exception thrown
            // during selection leaves them null, so there is nothing to clear.
            val nudgePosition = position
            val nudgeCampaignId = campaignId
            if (nudgePosition != null && nudgeCampaignId != null) {
                clearProcessingNudge(sdkInstance, nudgePosition, nudgeCampaignId)
            }
        }
    }

    /**
     * Checks for eligibility of [eligibleTriggeredCampaigns] and initiates the auto trigger in-app for eligible campaigns.
     * */
    fun showTriggeredInApp(eligibleTriggeredCampaigns: Map<Campaign, Event>, listener: SelfHandledListener?) {
        // The keys of the map are the candidates, and each key's value is the event that triggered
        // that campaign.
        try {
            sdkInstance.logger.log { "$tag showTriggeredInApp() : campaign ids: ${eligibleTriggeredCampaigns.toString()}" }
            if (!canShowInApp(context, sdkInstance)) {
                sdkInstance.logger.log { "$tag showTriggeredInApp() : Can't show InApp" }
                return
            }
            setShowing(context, sdkInstance)
            // Candidates are ranked the same way as general campaigns, only from the triggered
            // set.
            val suitableCampaign = getSuitableInApp(eligibleTriggeredCampaigns.keys.toList())
            if (suitableCampaign == null) {
                sdkInstance.logger.log { "$tag showTriggeredInApp() : No suitable campaign found." }
                return
            }
            sdkInstance.logger.log { "$tag showTriggeredInApp() : suitable campaign: $suitableCampaign, will fetch payload" }
            // The event is looked up by the selected campaign, and a missing entry stops
            // processing before any payload is fetched.
            val event = eligibleTriggeredCampaigns[suitableCampaign] ?: run {
                sdkInstance.logger.log(1) { "$tag showTriggeredInApp() : Event can't be null for triggered InApp." }
                return
            }
            // The payload request carries the trigger event's name, its attributes as a map and
            // the current time in milliseconds.
            val payloadInput = PayloadInput(event.name, event.attributes.asMap(), TimeUtils.currentMillis())
            val payload = getPayloadForCampaign(suitableCampaign, payloadInput) ?: run {
                sdkInstance.logger.log(1) {
                    "$tag showTriggeredInApp() : Campaign payload is null"
                }
                return
            }
            // The delay check comes before the template check, so a delayed self-handled campaign
            // is scheduled with the listener rather than delivered immediately.
            if (suitableCampaign.isDelayed()) {
                sdkInstance.logger.log { "$tag showTriggeredInApp() : Delayed campaign, scheduling campaign" }
                InAppModule.getController(sdkInstance)
                    .scheduleInApp(
                        context = context,
                        campaign = suitableCampaign,
                        payload = payload,
                        selfHandledListener = listener
                    )
            } else if (payload.templateType == "SELF_HANDLED") {
                sdkInstance.logger.log { "$tag showTriggeredInApp() : Self handled campaign, will try to notify listener" }
                // Only immediate self-handled campaigns reach the listener here. All other
                // templates fall through to view building.
                notifySelfHandledAvailable(payload as NativeCampaign, listener)
            } else {
                sdkInstance.logger.log { "$tag showTriggeredInApp() : Will build in-app." }
                controller.getViewHandler()
                    .buildAndShowInApp(context = context, campaign = suitableCampaign, payload = payload)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag showTriggeredInApp() : " }
        }
    }
}
