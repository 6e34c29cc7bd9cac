/*
 * Tests how TriggeredInAppHandler connects the in-app module to CampaignUtils. It is meant to
 * register the module, hand cached in-app campaigns that carry a trigger to the trigger module
 * after meta sync, and forward eligible campaigns to the InAppController or log failure reasons
 * with the stats logger. Campaigns go into the in-app cache before the lifecycle calls. The
 * controller's metaSynced flag decides whether eligible campaigns are processed at once or held as
 * pending. tearDown restores AppStateUtils.isUserOnApp, which is global and would otherwise leak
 * into later tests.
 */
package app.inapp

import android.content.Context
import app.campaign.trigger.CampaignUtils
import app.campaign.trigger.ModuleCacheRegistry
import appstate.AppStateUtils
import campaign.Campaign
import campaign.CampaignMeta
import campaign.InAppMeta
import core.StorageFactory
import exceptions.ModuleNotRegisteredException
import executor.TaskExecutor
import models.CampaignSyncData
import models.FailureReason
import models.Module
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.CampaignRepository
import sdk.AppMeta
import sdk.Event
import sdk.SdkInstance
import stats.TriggerFailureReason
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class TriggeredInAppHandlerTest {
    private lateinit var context: Context
    private lateinit var sdkInstance: SdkInstance
    private lateinit var handler: TriggeredInAppHandler
    private lateinit var controller: InAppController

    /**
     * Campaign ttl in seconds, one day from now. Paths store it times 1000 as their millisecond
     * expiry.
     */
    private val ttl = System.currentTimeMillis() / 1000 + 86_400

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        sdkInstance = SdkInstance(AppMeta("inapp-${UUID.randomUUID()}", 3, "3.0"))
        handler = TriggeredInAppHandler(context, sdkInstance)
        controller = InAppRepository.getInAppController(sdkInstance)
    }

    @After
    fun tearDown() {
        AppStateUtils.isUserOnApp = true
    }

    /**
     * Builds one primary action and, optionally, one secondary action with wait_period 60 and no
     * unit. The metaSync test expects this as 60_000 ms.
     */
    private fun trigger(primary: String, secondary: String? = null): JSONObject {
        val filter = { name: String -> JSONObject().put("action_name", name).put("executed", true) }
        val trigger = JSONObject().put("primary_condition", JSONObject().put("included_filters",
            JSONObject().put("filter_operator", "or").put("filters", JSONArray().put(filter(primary)))))
        secondary?.let {
            trigger.put("secondary_condition", JSONObject().put("included_filters", filter(it)))
                .put("trigger_wait_time", JSONObject().put("wait_period", 60))
        }
        return trigger
    }

    /**
     * A null trigger gives a campaign without InAppMeta, which meta sync leaves out of the trigger
     * module.
     */
    private fun cache(id: String, trigger: JSONObject?) =
        Campaign(CampaignMeta(id, trigger?.let { InAppMeta(it) }, ttl)).also {
            InAppRepository.getCampaignCache(sdkInstance).addCampaign(it)
        }

    private fun startAndSync() {
        handler.onAppOpen()
        handler.onMetaSyncCompleted()
    }

    private fun storedPaths() =
        CampaignRepository(context, StorageFactory.getStorage(context, sdkInstance), sdkInstance).getCampaignPaths(Module.IN_APP)

    /**
     * Blocks until an empty task on the shared TaskExecutor has run. It is used after
     * onCampaignEvaluationFailed, whose failure logging the assertions depend on.
     */
    private fun drainTasks() = TaskExecutor.getExecutor().submit {}.get()

    /**
     * One list of campaign ids per controller call, in the order the controller received them.
     */
    private fun processedIds() = controller.processedCampaigns.map { call -> call.keys.map { it.campaignMeta.campaignId } }

    @Test
    fun sdkInitialisationRegistersAndClearsModuleOnce() {
        CampaignUtils.registerEvaluationListener(sdkInstance, Module.IN_APP, handler)
        // Stale data is stored before the handler starts. The first onAppOpen is expected to clear
        // it.
        CampaignUtils.setCampaignsData(context, sdkInstance, Module.IN_APP, listOf(CampaignSyncData("old", trigger("view"), ttl * 1000)))
        cache("c1", trigger("purchase"))
        handler.onAppOpen()
        // Storage is empty after the first app open: the old path is gone and c1 arrives only with
        // meta sync.
        assertTrue(storedPaths().isEmpty())
        handler.onMetaSyncCompleted()
        handler.onAppOpen()
        // A second app open and SDK initialisation do not clear the module again, so c1 survives.
        handler.onSdkInitialised()

        assertEquals(listOf("c1"), storedPaths().map { it.campaignId })
        controller.metaSynced = true
        handler.showTriggeredInAppIfPossible(Event("purchase", JSONObject()))
        assertEquals(listOf(listOf("c1")), processedIds())
    }

    @Test
    fun disabledModuleIsNotInitialisedAndProcessesNothing() {
        // With the module disabled, initialisation does not register it. Later addEvent calls
        // throw, and success callbacks reach no controller.
        controller.isModuleEnabled = false
        handler.onSdkInitialised()
        assertThrows(ModuleNotRegisteredException::class.java) {
            CampaignUtils.addEvent(context, sdkInstance, Module.IN_APP, Event("purchase", JSONObject()))
        }

        handler.onCampaignEvaluationSuccess(mapOf("c1" to Event("purchase", JSONObject())))
        assertTrue(controller.processedCampaigns.isEmpty())
    }

    @Test
    fun metaSyncHandsCachedTriggersToTriggerModule() {
        cache("c1", trigger("purchase"))
        cache("no-trigger", null)
        cache("c2", trigger("view", "checkout"))
        startAndSync()

        val paths = ModuleCacheRegistry.getCacheManager(sdkInstance).getCampaignPath(Module.IN_APP)
        // no-trigger has no trigger, so only c1 and c2 become paths.
        assertEquals(setOf("c1", "c2"), paths.keys)
        assertEquals(ttl * 1000, paths.getValue("c1").expiry)
        assertEquals(60_000L, paths.getValue("c2").triggerWaitTime)
    }

    @Test
    fun eligibleCampaignsReachControllerInCacheOrder() {
        // The cache order here is second, then first. Both match purchase, and the controller gets
        // them in that order in a single call, each mapped to the same event.
        cache("second", trigger("purchase"))
        cache("other", trigger("view"))
        cache("first", trigger("purchase"))
        startAndSync()
        controller.metaSynced = true

        val purchase = Event("purchase", JSONObject().put("item", "shoe"))
        handler.showTriggeredInAppIfPossible(purchase)

        assertEquals(listOf(listOf("second", "first")), processedIds())
        assertEquals(listOf(purchase, purchase), controller.processedCampaigns[0].values.toList())
    }

    @Test
    fun campaignsWaitForMetaSync() {
        cache("c1", trigger("purchase"))
        startAndSync()

        // metaSynced is still false, so the eligible campaign is held instead of processed.
        handler.showTriggeredInAppIfPossible(Event("purchase", JSONObject()))
        assertTrue(controller.processedCampaigns.isEmpty())

        controller.metaSynced = true
        handler.processPendingCampaignsIfAny()
        // The second call finds nothing, since the pending campaigns were consumed by the first.
        handler.processPendingCampaignsIfAny()
        assertEquals(listOf(listOf("c1")), processedIds())
    }

    @Test
    fun triggerFailuresAreLoggedFromCacheOrStorage() {
        cache("c1", trigger("purchase"))
        cache("c2", trigger("view", "checkout"))
        startAndSync()
        controller.metaSynced = true
        // With the user away from the app, c1's success is logged as a user-not-on-app failure
        // instead of being shown.
        AppStateUtils.isUserOnApp = false
        handler.showTriggeredInAppIfPossible(Event("purchase", JSONObject()))
        AppStateUtils.isUserOnApp = true

        handler.showTriggeredInAppIfPossible(Event("view", JSONObject()))
        // Moves c2's window start back ten minutes, past its 60-second wait, so checkout expires
        // the path.
        ModuleCacheRegistry.getCacheManager(sdkInstance).getCampaignPath(Module.IN_APP, "c2")!!.secondaryPathStart -= 600_000
        handler.showTriggeredInAppIfPossible(Event("checkout", JSONObject()))
        // This campaign exists only in storage, not in the cache. Its failure must be resolved
        // from storage, while unknown is in neither place and is not logged.
        InAppRepository.getStorage(context, sdkInstance)
            .saveCampaign(JSONObject().put("campaign_id", "stored").put("ttl", ttl))
        handler.onCampaignEvaluationFailed(FailureReason.SECONDARY_PATH_TIME_EXPIRED, setOf("stored", "unknown"))
        drainTasks()

        assertTrue(controller.processedCampaigns.isEmpty())
        assertEquals(
            mapOf(
                "c1" to listOf(TriggerFailureReason.TRIGGERED_CONDITION_USER_NOT_ON_APP),
                "c2" to listOf(TriggerFailureReason.TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED),
                "stored" to listOf(TriggerFailureReason.TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED)
            ),
            InAppRepository.getStatsLogger(sdkInstance).triggerFailures
        )
    }

    @Test
    fun deleteDataReinitialisesModuleCacheFromStorage() {
        cache("c1", trigger("purchase"))
        startAndSync()
        controller.metaSynced = true
        val cacheManager = ModuleCacheRegistry.getCacheManager(sdkInstance)
        // After deleteCache the evaluation path is unavailable. deleteData must reload it from
        // storage for purchase to reach the controller again.
        cacheManager.deleteCache(Module.IN_APP)
        assertFalse(cacheManager.isEvaluationPathAvailable(Module.IN_APP))

        handler.deleteData()
        handler.showTriggeredInAppIfPossible(Event("purchase", JSONObject()))
        assertEquals(listOf(listOf("c1")), processedIds())
    }
}
