/*
 * Checks how CampaignUtils evaluates campaign triggers for the IN_APP module. Campaigns are loaded
 * with setCampaignsData and events are fed through addEvent. A RecordingListener registered for
 * each SdkInstance captures the success and failure callbacks that the assertions compare.
 * Registration has to come before any data or event, because an unregistered module throws. A
 * restart is simulated by registering again: the cache then stays empty until initModuleCache
 * reloads the paths that CampaignRepository stored.
 */
package app.campaign.trigger

import app.campaign.trigger.Triggers.campaign
import app.campaign.trigger.Triggers.event
import app.campaign.trigger.Triggers.filter
import app.campaign.trigger.Triggers.nested
import app.campaign.trigger.Triggers.trigger
import android.content.Context
import core.SdkRegistry
import core.StorageFactory
import exceptions.ModuleNotRegisteredException
import models.ExecutionStatus
import models.FailureReason
import models.Module
import models.TriggerPoint
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import platform.PlatformInfo
import repository.CampaignRepository
import sdk.AppMeta
import sdk.EvaluationSuccess
import sdk.ResultHolder
import sdk.SdkInstance
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CampaignUtilsTest {
    private lateinit var context: Context
    private lateinit var sdkInstance: SdkInstance
    /**
     * Default recorder used by register(). JUnit builds a new test-class instance for every test,
     * so no recorded calls carry over between tests.
     */
    private val listener = RecordingListener()

    /**
     * Primary filter that matches a purchase event only when its item attribute is shoe. Extra
     * event attributes, such as price in the first test, do not stop a match.
     */
    private val purchase = filter("purchase", attributes = JSONObject().put("item", "shoe"))
    /**
     * Has only a primary condition, so one matching event is enough for success.
     */
    private val primaryOnly = trigger(listOf(purchase))

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        sdkInstance = newInstance()
    }

    /**
     * The random app id makes every call return a distinct instance. The scheduled-job and
     * migration tests rely on this when they need two instances.
     */
    private fun newInstance() = SdkInstance(AppMeta("trigger-${UUID.randomUUID()}", 7, "7.0"))

    /**
     * Must run before send or setData, which otherwise throw ModuleNotRegisteredException (see
     * unregisteredModuleThrows).
     */
    private fun register(instance: SdkInstance = sdkInstance, recorder: RecordingListener = listener) =
        CampaignUtils.registerEvaluationListener(instance, Module.IN_APP, recorder)

    /**
     * Returns the same Event object passed to addEvent, so assertions can compare it with the
     * event the listener reports.
     */
    private fun send(name: String, attributes: JSONObject = JSONObject(), instance: SdkInstance = sdkInstance) =
        event(name, attributes).also { CampaignUtils.addEvent(context, instance, Module.IN_APP, it) }

    private fun setData(vararg campaigns: models.CampaignSyncData, instance: SdkInstance = sdkInstance) =
        CampaignUtils.setCampaignsData(context, instance, Module.IN_APP, campaigns.toList())

    /**
     * Reads persisted paths through a separate CampaignRepository instead of the in-memory cache,
     * showing what a restart would reload.
     */
    private fun storedPaths(instance: SdkInstance = sdkInstance) =
        CampaignRepository(context, StorageFactory.getStorage(context, instance), instance).getCampaignPaths(Module.IN_APP)

    @Test
    fun primaryOnlyCampaignSucceedsOnMatchingEventOnly() {
        register()
        setData(campaign("c1", primaryOnly))

        // The first event has the right action but the wrong item. The second has the right item
        // but the wrong action. Neither matches.
        send("purchase", JSONObject().put("item", "hat"))
        send("view", JSONObject().put("item", "shoe"))
        assertTrue(listener.successes.isEmpty())

        // Success is reported as a map from campaign id to the event that completed the trigger.
        val matching = send("purchase", JSONObject().put("item", "shoe").put("price", 10))
        assertEquals(listOf(mapOf("c1" to matching)), listener.successes)
    }

    @Test
    fun secondaryPathSucceedsOnlyOnceWholePathIsDone() {
        register()
        // The secondary condition needs add_to_cart together with either checkout or wishlist.
        val secondary = nested("and", filter("add_to_cart"), nested("or", filter("checkout"), filter("wishlist")))
        setData(campaign("c2", trigger(listOf(purchase), secondary)))

        // Secondary events before the primary one do not count.
        send("add_to_cart")
        // This checkout comes before the primary event and is not counted. So after add_to_cart
        // the or-branch is still open.
        send("checkout")
        send("purchase", JSONObject().put("item", "shoe"))
        send("add_to_cart")
        assertTrue(listener.successes.isEmpty())

        // The wishlist event closes the or-branch. The reported event is this last one, not the
        // primary purchase.
        val last = send("wishlist")
        assertEquals(listOf(mapOf("c2" to last)), listener.successes)
    }

    /**
     * Runs evaluateCampaignsAsync for a scheduled job and blocks until the ResultHolder callback
     * fires. It fails if that takes more than ten seconds.
     */
    private fun runScheduledJob(campaignId: String): EvaluationSuccess {
        val latch = CountDownLatch(1)
        var result: EvaluationSuccess? = null
        // The result is stored before the latch counts down, so once await returns true the !!
        // below cannot see null.
        val holder = ResultHolder({ result = it; latch.countDown() }, "job-data")
        CampaignUtils.evaluateCampaignsAsync(context, campaignId, "IN_APP", TriggerPoint.SCHEDULED_JOB, holder)
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return result!!
    }

    @Test
    fun scheduledJobSucceedsWhenHasNotEventDidNotHappen() {
        // A has-not secondary condition can only succeed at the scheduled job, and only if
        // checkout did not occur after the primary event.
        val hasNotCheckout = trigger(listOf(purchase), filter("checkout", executed = false))
        val other = newInstance()
        val otherListener = RecordingListener()
        register()
        // Both instances hold campaign c3 and are in SdkRegistry. The job is given only the
        // campaign id, and each instance's own path decides the outcome.
        register(other, otherListener)
        SdkRegistry.addInstance(sdkInstance)
        SdkRegistry.addInstance(other)
        setData(campaign("c3", hasNotCheckout))
        setData(campaign("c3", hasNotCheckout), instance = other)

        val primary = send("purchase", JSONObject().put("item", "shoe"))
        send("purchase", JSONObject().put("item", "shoe"), other)
        // The other instance sees checkout, which breaks its has-not condition. Its listener
        // therefore stays empty (see the otherListener assertion).
        send("checkout", instance = other)
        assertTrue(listener.successes.isEmpty())

        val result = runScheduledJob("c3")

        assertEquals("job-data", result.data)
        assertEquals(listOf("c3"), listener.successes.flatMap { it.keys })
        // The event reported for a has-not success is the primary purchase, compared here by name.
        assertEquals(primary.name, listener.successes[0]["c3"]!!.name)
        assertTrue(otherListener.successes.isEmpty())
    }

    @Test
    fun expiredSecondaryPathFailsAndExpiredCampaignNeverSucceeds() {
        register()
        setData(
            campaign("c4", trigger(listOf(purchase), filter("checkout"), waitSeconds = 60)),
            campaign("gone", trigger(listOf(filter("view"))), expiry = System.currentTimeMillis() - 1)
        )
        send("purchase", JSONObject().put("item", "shoe"))
        // Moves the window start back ten minutes, well past the 60-second wait. The checkout that
        // follows then finds the path expired.
        ModuleCacheRegistry.getCacheManager(sdkInstance).getCampaignPath(Module.IN_APP, "c4")!!.secondaryPathStart -= 10 * 60_000L
        send("checkout")
        // This view event would match gone's primary, but expired campaigns are not cached, so it
        // produces no success.
        send("view")

        assertEquals(listOf(FailureReason.SECONDARY_PATH_TIME_EXPIRED to setOf("c4")), listener.failures)
        assertTrue(listener.successes.isEmpty())
        assertNull(ModuleCacheRegistry.getCacheManager(sdkInstance).getCampaignPath(Module.IN_APP, "gone"))
        // c4 stays in storage after its expiry failure, while gone is not stored at all.
        assertEquals(listOf("c4"), storedPaths().map { it.campaignId })
    }

    @Test
    fun eventsBeforeCampaignDataOrInitialisationAreEvaluatedLater() {
        register()
        // This event arrives before any campaign data. It is kept and evaluated once
        // setCampaignsData runs, so the success reports this early event.
        val early = send("purchase", JSONObject().put("item", "shoe"))
        setData(campaign("c5", primaryOnly))
        assertEquals(listOf(mapOf("c5" to early)), listener.successes)

        // After a restart the cache is empty until initModuleCache loads the stored paths.
        register()
        // Registering again leaves the cache empty. This event therefore produces no success until
        // initModuleCache runs, which then evaluates it.
        val beforeInit = send("purchase", JSONObject().put("item", "shoe"))
        assertEquals(1, listener.successes.size)
        CampaignUtils.initModuleCache(context, sdkInstance, Module.IN_APP)
        assertEquals(mapOf("c5" to beforeInit), listener.successes[1])
    }

    @Test
    fun pathsAndMatchStateAreReloadedAfterRestart() {
        register()
        setData(campaign("c6", trigger(listOf(purchase), filter("checkout"))))
        send("purchase", JSONObject().put("item", "shoe"))
        // After the primary match, storage holds the matched node flag, a secondary window start
        // time and the wait in milliseconds. The default 3600 seconds gives 3_600_000.
        val stored = storedPaths().single()
        assertTrue(stored.nodes.single().hasNodeMatched)
        assertTrue(stored.secondaryPathStart > 0)
        assertEquals(3_600_000L, stored.triggerWaitTime)

        register()
        CampaignUtils.initModuleCache(context, sdkInstance, Module.IN_APP)
        // After the reload, checkout alone completes the trigger. This shows the primary match was
        // restored from storage rather than needed again.
        val checkout = send("checkout")
        assertEquals(listOf(mapOf("c6" to checkout)), listener.successes)
    }

    @Test
    fun clearModuleClearsCacheAndStorage() {
        register()
        setData(campaign("c7", primaryOnly))
        // Expected to empty the cached paths, the primary-event lookup, the evaluation-path flag
        // and storage.
        CampaignUtils.clearModule(context, sdkInstance, Module.IN_APP)

        val cacheManager = ModuleCacheRegistry.getCacheManager(sdkInstance)
        assertTrue(cacheManager.getCampaignPath(Module.IN_APP).isEmpty())
        assertTrue(cacheManager.getCampaignsForPrimaryEvent(Module.IN_APP, "purchase").isEmpty())
        assertFalse(cacheManager.isEvaluationPathAvailable(Module.IN_APP))
        assertTrue(storedPaths().isEmpty())
    }

    @Test
    fun migrationMovesStoredPathsToEncryptedDatabase() {
        val encrypted = newInstance()
        val encryptedListener = RecordingListener()
        register()
        setData(campaign("c8", trigger(listOf(purchase), filter("checkout"))))
        send("purchase", JSONObject().put("item", "shoe"))

        // Moves the stored paths from sdkInstance's storage to the encrypted instance's storage.
        MigrationHandler().onDatabaseMigration(
            context, sdkInstance, encrypted,
            StorageFactory.getStorage(context, sdkInstance), StorageFactory.getStorage(context, encrypted)
        )

        assertTrue(storedPaths().isEmpty())
        register(encrypted, encryptedListener)
        // The encrypted instance reloads c8 with its primary match intact, so checkout alone
        // succeeds there.
        CampaignUtils.initModuleCache(context, encrypted, Module.IN_APP)
        val checkout = send("checkout", instance = encrypted)
        assertEquals(listOf(mapOf("c8" to checkout)), encryptedListener.successes)
    }

    @Test
    fun unregisteredModuleThrows() {
        // Nothing was registered in this test, so both calls throw.
        assertThrows(ModuleNotRegisteredException::class.java) { send("purchase") }
        assertThrows(ModuleNotRegisteredException::class.java) { setData(campaign("c9", primaryOnly)) }
    }

    @Test
    fun metaAttributesWaitTimeAndExecutionStatus() {
        val attributes = JSONObject().put("item", "shoe").put("os", "mine")
        // The result is a new object that merges app and platform meta into the event attributes.
        // Platform os overrides the event's own os. The version code 42 appears as the string
        // "42". The input attributes keep "mine".
        val withMeta = getMetaAttributes(attributes, AppMeta("id", 42, "4.2"), PlatformInfo("ANDROID", "MOBILE"))
        assertEquals("shoe", withMeta.getString("item"))
        assertEquals("ANDROID", withMeta.getString("os"))
        assertEquals("MOBILE", withMeta.getString("moe_os_type"))
        assertEquals("42", withMeta.getString("appVersion"))
        assertEquals("4.2", withMeta.getString("appVersionName"))
        assertTrue(withMeta.has("sdkVersion"))
        assertEquals("mine", attributes.getString("os"))

        // wait_period is read as seconds and returned in milliseconds: 90 gives 90_000. A missing
        // trigger_wait_time gives -1.
        assertEquals(90_000L, getTriggerWaitTime(JSONObject().put("trigger_wait_time", JSONObject().put("wait_period", 90))))
        assertEquals(-1L, getTriggerWaitTime(JSONObject()))

        assertEquals(ExecutionStatus.HAS_EXECUTED, getTriggerExecutionStatus(JSONObject().put("executed", true)))
        assertEquals(ExecutionStatus.HAS_NOT_EXECUTED, getTriggerExecutionStatus(JSONObject().put("executed", false)))
        // There is no default for a missing executed flag; reading it throws JSONException.
        assertThrows(JSONException::class.java) { getTriggerExecutionStatus(JSONObject()) }
    }
}
