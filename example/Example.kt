/*
 * Drives each part of the library once under Robolectric and prints what comes back, asserting
 * nothing. Trigger evaluation gets one registered SdkInstance, a listener for the IN_APP module,
 * two campaigns and then four events in order. The in-app handler gets its own SdkInstance, with a
 * filled campaign cache and a controller marked synced before the handler is called. The payments
 * wrapper is started with a callback that only logs, and the location helpers run on fixed input.
 */
import android.widget.FrameLayout
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import app.campaign.trigger.CampaignUtils
import app.inapp.InAppRepository
import app.inapp.TriggeredInAppHandler
import app.location.DurationFormatter
import app.location.ImmutableLocationList
import campaign.Campaign
import campaign.CampaignMeta
import campaign.InAppMeta
import core.SdkRegistry
import `in`.dortarix.payments.DortarixPaymentsCallback
import `in`.dortarix.payments.DortarixPaymentsMerchantViewType
import `in`.dortarix.payments.DortarixPaymentsServices
import models.CampaignEvaluationListener
import models.CampaignSyncData
import models.FailureReason
import models.Module
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdk.AppMeta
import sdk.Event
import sdk.SdkInstance

/**
 * The host app's part: one SDK instance, then each part of the library in turn.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * executed true asks for an event that happened; the tests pass executed = false for a has-not
     * filter.
     */
    private fun filter(name: String) = JSONObject().put("action_name", name).put("executed", true)

    /**
     * The primary condition ORs a single filter. A secondary name adds a secondary condition
     * holding that one filter and a wait of 3600 seconds, so the campaign needs the primary event
     * and then the secondary one.
     */
    private fun trigger(primary: String, secondary: String? = null): JSONObject {
        val trigger = JSONObject().put("primary_condition", JSONObject().put("included_filters",
            JSONObject().put("filter_operator", "or").put("filters", JSONArray().put(filter(primary)))))
        secondary?.let {
            trigger.put("secondary_condition", JSONObject().put("included_filters", filter(it)))
                .put("trigger_wait_time", JSONObject().put("wait_period", 3600).put("unit", "seconds"))
        }
        return trigger
    }

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // Expiry in milliseconds, one day ahead: 86,400,000 ms is 24 hours.
        val expiry = System.currentTimeMillis() + 86_400_000

        // Trigger evaluator
        val sdkInstance = SdkInstance(AppMeta("example", 1, "1.0"))
        SdkRegistry.addInstance(sdkInstance)
        CampaignUtils.registerEvaluationListener(sdkInstance, Module.IN_APP, object : CampaignEvaluationListener {
            override fun onCampaignEvaluationSuccess(eligibleCampaigns: Map<String, Event>) =
                println("trigger: success $eligibleCampaigns")

            override fun onCampaignEvaluationFailed(campaignFailureReason: FailureReason, campaignIds: Set<String>) =
                println("trigger: failed $campaignFailureReason $campaignIds")
        })
        // welcome needs only app_open; cart-reminder needs add_to_cart and then checkout within
        // the wait.
        CampaignUtils.setCampaignsData(context, sdkInstance, Module.IN_APP, listOf(
            CampaignSyncData("welcome", trigger("app_open"), expiry),
            CampaignSyncData("cart-reminder", trigger("add_to_cart", "checkout"), expiry)
        ))
        // Against those triggers, app_open meets welcome's filter and search meets no filter.
        // add_to_cart then checkout walk cart-reminder from its primary to its secondary
        // condition.
        for (name in listOf("app_open", "search", "add_to_cart", "checkout")) {
            println("trigger: event $name")
            CampaignUtils.addEvent(context, sdkInstance, Module.IN_APP, Event(name, JSONObject()))
        }

        // In-app trigger handler
        val inAppInstance = SdkInstance(AppMeta("example-inapp", 1, "1.0"))
        // The in-app part uses its own SdkInstance. Here the campaign expiry is the same time
        // divided by 1000, in whole seconds, where CampaignSyncData takes milliseconds.
        InAppRepository.getCampaignCache(inAppInstance)
            .addCampaign(Campaign(CampaignMeta("sale", InAppMeta(trigger("view_product")), expiry / 1000)))
        val controller = InAppRepository.getInAppController(inAppInstance)
        // Marked synced before the handler is called, in this order: SDK initialised, meta sync
        // completed, then the event.
        controller.metaSynced = true
        val handler = TriggeredInAppHandler(context, inAppInstance)
        handler.onSdkInitialised()
        handler.onMetaSyncCompleted()
        handler.showTriggeredInAppIfPossible(Event("view_product", JSONObject().put("product", "shoe")))
        println("in-app: controller was handed ${controller.processedCampaigns}")

        // Payments wrapper
        val payments = DortarixPaymentsServices(context, "example-client")
        // The callback builds a fresh WebViewClient, returns an empty FrameLayout for any merchant
        // view type, including null, and prints each event.
        payments.initiate(JSONObject().put("service", "hyperpay"), object : DortarixPaymentsCallback {
            override fun createDORTARIXSafeWebViewClient() = WebViewClient()

            override fun getMerchantView(parentView: ViewGroup, merchantViewType: DortarixPaymentsMerchantViewType?): View =
                FrameLayout(parentView.context)

            override fun onEvent(data: JSONObject?) {
                // With null data the whole chain is null; otherwise getJSONObject needs a payload
                // object that holds a service string.
                println("payments: the SDK saw service ${data?.getJSONObject("payload")?.getString("service")}")
                println("payments: event back $data")
            }

            override fun onStartWaitingDialogCreated(view: View?) {}
        })

        // Location helpers
        val list = ImmutableLocationList.copyOf(listOf("north", "east", "south", "west"))
        println("location: copyOf $list, subList(1, 3) ${list.subList(1, 3)}")
        println("location: DurationFormatter.format(90061001) = ${DurationFormatter.format(90061001)}")
    }
}
