/*
 * Checks DortarixPaymentsServices against a HyperServices that records every call in received and
 * answers initiate and process through the callback. Each test builds the wrapper, pulls its
 * private hyperServices field out by reflection, drives the wrapper, then compares what the SDK
 * received with what the test callback heard. The callback writes into events and viewTypes, which
 * start empty in each test because JUnit makes a new instance per test method. setUp must run
 * first so that context is the Robolectric application.
 */
package `in`.dortarix.payments

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import `in`.dortarix.hypersdk.core.MerchantViewType
import `in`.dortarix.hypersdk.ui.ActivityLaunchDelegate
import `in`.dortarix.hypersdk.ui.IntentSenderDelegate
import `in`.dortarix.hypersdk.ui.RequestPermissionDelegate
import `in`.dortarix.services.HyperServices
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DortarixPaymentsServicesTest {
    private lateinit var context: Context
    /**
     * Every data the wrapper hands to the merchant callback's onEvent, in arrival order.
     */
    private val events = mutableListOf<JSONObject?>()
    private val viewTypes = mutableListOf<DortarixPaymentsMerchantViewType?>()

    private val callback = object : DortarixPaymentsCallback {
        override fun createDORTARIXSafeWebViewClient() = WebViewClient()

        // Records the type as the wrapper passes it on, then returns a fresh View in the parent's
        // context so the caller gets a non-null view.
        override fun getMerchantView(parentView: ViewGroup, merchantViewType: DortarixPaymentsMerchantViewType?): View {
            viewTypes.add(merchantViewType)
            return View(parentView.context)
        }

        override fun onEvent(data: JSONObject?) {
            events.add(data)
        }

        override fun onStartWaitingDialogCreated(view: View?) {}
    }

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
    }

    /**
     * Reads the wrapper's private field named hyperServices by reflection; renaming that field or
     * changing its type makes every test fail with NoSuchFieldException or ClassCastException.
     */
    private fun sdkOf(services: DortarixPaymentsServices) = DortarixPaymentsServices::class.java
        .getDeclaredField("hyperServices").apply { isAccessible = true }.get(services) as HyperServices

    /**
     * Gives null for an absent key, so a missing service name can be told apart from an empty one.
     */
    private fun service(payload: JSONObject) = if (payload.has("service")) payload.getString("service") else null

    @Test
    fun shortServiceNamesArePrefixedAndEventsLoseThePrefix() {
        val services = DortarixPaymentsServices(context, "client")
        val sdk = sdkOf(services)

        // HyperServices builds each event's service from the payload it received, here
        // in.dortarix.hyperpay, so expecting hyperpay back means the wrapper strips the prefix on
        // the way out.
        services.initiate(JSONObject().put("service", "hyperpay"), callback)
        services.process(JSONObject().put("service", "wallet"))
        assertEquals(listOf("in.dortarix.hyperpay", "in.dortarix.wallet"), sdk.received.map { service(it.second as JSONObject) })
        assertEquals(listOf("hyperpay", "wallet"), events.map { it!!.getString("service") })

        // Full and empty names pass unchanged, and so do their events; a missing name stays missing.
        services.process(JSONObject().put("service", "in.dortarix.upi"))
        services.process(JSONObject().put("service", ""))
        services.process(JSONObject())
        // drop(2) skips the hyperpay and wallet payloads from above.
        assertEquals(listOf("in.dortarix.upi", "", null), sdk.received.drop(2).map { service(it.second as JSONObject) })
        // The third event reads "" rather than missing because HyperServices copies the name with
        // optString, which yields an empty string for an absent key.
        assertEquals(listOf("in.dortarix.upi", "", ""), events.drop(2).map { it!!.getString("service") })
    }

    @Test
    fun merchantViewTypeIsMappedByName() {
        val services = DortarixPaymentsServices(context, "client")
        services.initiate(JSONObject(), callback)
        // This is the callback the wrapper gave the SDK, not the test's own. HyperServices keeps
        // it on initiate, so initiate must come first or this is null.
        val sdkCallback = sdkOf(services).callback!!
        val parent = FrameLayout(context)

        // Walks HEADER then FOOTER in declaration order. The assertion below needs the wrapper's
        // enum to list the matching values in the same order, with null passed through as null.
        MerchantViewType.values().forEach { sdkCallback.getMerchantView(parent, it) }
        sdkCallback.getMerchantView(parent, null)
        assertEquals(DortarixPaymentsMerchantViewType.values().toList() + null, viewTypes)
    }

    @Test
    fun passThroughCallsReachTheSdk() {
        val activity = FragmentActivity()
        val container = FrameLayout(context)
        val services = DortarixPaymentsServices(activity, container, "client")
        val sdk = sdkOf(services)
        assertSame(activity, sdk.activity)
        assertSame(container, sdk.container)
        assertEquals("client", sdk.clientId)
        assertEquals("dortarix", sdk.tenantParams.getTenant())
        // The constructor without a container leaves the SDK's container null.
        assertNull(sdkOf(DortarixPaymentsServices(activity, "client")).container)

        // In HyperServices, initiate sets the flag and terminate clears it, so the wrapper's
        // answer is expected to follow it.
        assertFalse(services.isInitialised())
        services.initiate(activity, container, JSONObject(), callback)
        assertTrue(services.isInitialised())
        // HyperServices always answers false here and records the call.
        assertFalse(services.onBackPressed())
        val data = Intent("result")
        services.onActivityResult(1, 2, data)
        // HyperServices turns the arrays into lists, so the assertion below compares contents, not
        // array identity.
        services.onRequestPermissionsResult(3, arrayOf("camera"), intArrayOf(0))
        val other = FragmentActivity()
        services.resetActivity(other)
        services.process(activity, JSONObject())
        services.process(activity, container, JSONObject())
        val launch = object : ActivityLaunchDelegate {}
        val sender = object : IntentSenderDelegate {}
        val permission = object : RequestPermissionDelegate {}
        // The delegate setters only store a field and add nothing to received, so they are checked
        // separately below.
        services.setActivityLaunchDelegate(launch)
        services.setIntentSenderDelegate(sender)
        services.setRequestPermissionDelegate(permission)
        services.terminate(JSONObject().put("reason", "done"))

        // Index 0 is initiate, 1 onBackPressed, 2 onActivityResult, 3 onRequestPermissionsResult,
        // 4 resetActivity, 5 and 6 process, and 7 terminate. The indexed checks below rely on this
        // order.
        assertEquals(
            listOf("initiate", "onBackPressed", "onActivityResult", "onRequestPermissionsResult", "resetActivity",
                "process", "process", "terminate"),
            sdk.received.map { it.first }
        )
        assertEquals(listOf(1, 2, data), sdk.received[2].second)
        assertEquals(listOf(3, listOf("camera"), listOf(0)), sdk.received[3].second)
        assertSame(other, sdk.received[4].second)
        assertEquals("done", (sdk.received.last().second as JSONObject).getString("reason"))
        assertEquals(listOf(launch, sender, permission), listOf(sdk.activityLaunchDelegate, sdk.intentSenderDelegate, sdk.requestPermissionDelegate))
        assertFalse(services.isInitialised())

        // The no-argument terminate records a null payload.
        services.terminate()
        assertEquals("terminate" to null, sdk.received.last())
        assertEquals(HyperServices.VERSION, DortarixPaymentsServices.getVersions(context).getString("hyper_sdk"))
        val prefetch = JSONObject().put("service", "hyperpay")
        DortarixPaymentsServices.preFetch(context, prefetch)
        // prefetched is a companion list shared by every HyperServices and every test, so only its
        // last entry is checked, by identity, and never its size.
        assertSame(prefetch, HyperServices.prefetched.last())
    }
}
