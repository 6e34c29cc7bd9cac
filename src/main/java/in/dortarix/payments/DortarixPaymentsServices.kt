/*
 * Wraps a single HyperServices object and forwards every lifecycle, payment and delegate call to
 * it. Payloads sent through initiate and process first go through modifyService, which prefixes
 * their "service" value and records the prefixed name in modifiedServices. The adapter built by
 * getHyperPaymentsCallback reads that same set to undo the prefix on events before they reach the
 * caller's DortarixPaymentsCallback. All three constructors hand HyperServices the one companion
 * tenantParams object.
 */
package `in`.dortarix.payments

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import `in`.dortarix.hyper.bridge.HyperBridge
import `in`.dortarix.hypersdk.core.MerchantViewType
import `in`.dortarix.hypersdk.data.DortarixResponseHandler
import `in`.dortarix.hypersdk.ui.ActivityLaunchDelegate
import `in`.dortarix.hypersdk.ui.HyperPaymentsCallback
import `in`.dortarix.hypersdk.ui.IntentSenderDelegate
import `in`.dortarix.hypersdk.ui.RequestPermissionDelegate
import `in`.dortarix.services.HyperServices
import `in`.dortarix.services.TenantParams
import `in`.dortarix.services.a_2

import org.json.JSONObject

@Keep
class DortarixPaymentsServices {

    /**
     * Assigned exactly once by whichever constructor runs, and every public instance method
     * delegates to it.
     */
    private val hyperServices: HyperServices

    @Keep
    constructor(context: Context, clientId: String) {
        // This Context-only form passes no activity and no container.
        hyperServices = HyperServices(context, tenantParams, clientId)
    }

    @Keep
    constructor(activity: FragmentActivity, clientId: String) {
        // Null is passed for the container argument, so only the activity is supplied.
        hyperServices = HyperServices(activity, null, tenantParams, clientId)
    }

    @Keep
    constructor(activity: FragmentActivity, container: ViewGroup, clientId: String) {
        hyperServices = HyperServices(activity, container, tenantParams, clientId)
    }

    /**
     * A fresh adapter is built on each initiate call, but every adapter reads the same
     * instance-wide modifiedServices set, so prefixes recorded by later process calls are also
     * stripped.
     */
    private fun getHyperPaymentsCallback(dortarixPaymentsCallback: DortarixPaymentsCallback): HyperPaymentsCallback {
        return object : HyperPaymentsCallback {
            override fun createDortarixSafeWebViewClient(): WebViewClient {
                return dortarixPaymentsCallback.createDORTARIXSafeWebViewClient()
            }

            override fun getMerchantView(
                parentView: ViewGroup,
                merchantViewType: MerchantViewType?
            ): View {
                // The SDK view type is mapped to the DortarixPaymentsMerchantViewType constant
                // with the same name, and null stays null; valueOf throws IllegalArgumentException
                // if no constant has that name.
                return dortarixPaymentsCallback.getMerchantView(
                    parentView, merchantViewType?.name?.let {
                        DortarixPaymentsMerchantViewType.valueOf(it)
                    }
                )
            }

            override fun onEvent(data: JSONObject?, jsResult: DortarixResponseHandler?) {
                // Strip the prefix that modifyService added before handing the event back
                if (modifiedServices.isNotEmpty()) {
                    // Only names that modifyService prefixed lose the prefix; a name the caller
                    // gave in full comes back as it was sent.
                    if (data != null && data.has("service")) {
                        var service = data.optString("service", "")
                        if (service in modifiedServices) {
                            // For example, a payload sent with "hyperpay" goes out as
                            // "in.dortarix.hyperpay", and an event carrying "in.dortarix.hyperpay"
                            // comes back as "hyperpay".
                            service = service.replace("in.dortarix.", "")
                        }
                        // The value is written back even when it is unchanged, and the caller
                        // receives the same JSONObject instance the SDK delivered.
                        data.put("service", service)
                    }
                }

                // This forwarding happens for every event, including a null data object or one
                // without a service key.
                dortarixPaymentsCallback.onEvent(data)
            }

            override fun onStartWaitingDialogCreated(view: View?) {
                dortarixPaymentsCallback.onStartWaitingDialogCreated(view)
            }
        }
    }

    @Keep
    fun initiate(payload: JSONObject, dortarixPaymentsCallback: DortarixPaymentsCallback) {
        // Kotlin evaluates modifyService(payload) before the adapter is built and before
        // HyperServices is called, so the prefixed name is already in the set when events for this
        // call come back.
        hyperServices.initiate(modifyService(payload), getHyperPaymentsCallback(dortarixPaymentsCallback))
    }

    @Keep
    fun initiate(
        fragmentActivity: FragmentActivity,
        payload: JSONObject,
        dortarixPaymentsCallback: DortarixPaymentsCallback
    ) {
        hyperServices.initiate(fragmentActivity, modifyService(payload), getHyperPaymentsCallback(dortarixPaymentsCallback))
    }

    @Keep
    fun initiate(
        fragmentActivity: FragmentActivity,
        upiActivitySubContainer: ViewGroup,
        payload: JSONObject,
        dortarixPaymentsCallback: DortarixPaymentsCallback
    ) {
        hyperServices.initiate(fragmentActivity, upiActivitySubContainer, modifyService(payload), getHyperPaymentsCallback(dortarixPaymentsCallback))
    }

    @Keep
    fun isInitialised(): Boolean {
        return hyperServices.isInitialised
    }

    @Keep
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        hyperServices.onActivityResult(requestCode, resultCode, data)
    }

    @Keep
    fun onBackPressed(): Boolean {
        // Returns whatever HyperServices reports about handling the back press.
        return hyperServices.onBackPressed()
    }

    @Keep
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        hyperServices.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Keep
    fun process(payload: JSONObject) {
        // Process payloads get the same prefixing, so events they trigger are stripped by the
        // adapter created at initiate.
        hyperServices.process(modifyService(payload))
    }

    @Keep
    fun process(fragmentActivity: FragmentActivity, payload: JSONObject) {
        hyperServices.process(fragmentActivity, modifyService(payload))
    }

    @Keep
    fun process(fragmentActivity: FragmentActivity, upiActivitySubContainer: ViewGroup, payload: JSONObject) {
        hyperServices.process(fragmentActivity, upiActivitySubContainer, modifyService(payload))
    }

    @Keep
    fun resetActivity(fragmentActivity: FragmentActivity) {
        hyperServices.resetActivity(fragmentActivity)
    }

    @Keep
    fun setActivityLaunchDelegate(activityLaunchDelegate: ActivityLaunchDelegate) {
        hyperServices.setActivityLaunchDelegate(activityLaunchDelegate)
    }

    @Keep
    fun setIntentSenderDelegate(intentSenderDelegate: IntentSenderDelegate) {
        hyperServices.setIntentSenderDelegate(intentSenderDelegate)
    }

    @Keep
    fun setRequestPermissionDelegate(requestPermissionDelegate: RequestPermissionDelegate) {
        hyperServices.setRequestPermissionDelegate(requestPermissionDelegate)
    }

    @Keep
    fun terminate() {
        hyperServices.terminate()
    }

    @Keep
    fun terminate(payload: JSONObject) {
        // The payload is not passed through modifyService, so its service name goes to
        // HyperServices exactly as given.
        hyperServices.terminate(payload)
    }

    /**
     * Every service name that modifyService has prefixed, shared by all callbacks this instance
     * has created.
     */
    private val modifiedServices = mutableSetOf<String>()

    // Prefixes a short service name with "in.dortarix." and remembers the name it made
    private fun modifyService(payload: JSONObject): JSONObject {
        // The caller's JSONObject is changed in place and returned, not copied. A missing or empty
        // service leaves both the payload and the remembered names as they were.
        if (payload.has("service")) {
            // For example, "upi" becomes "in.dortarix.upi" and that name is recorded, while
            // "in.dortarix.upi" is left untouched and not recorded.
            val service = payload.optString("service", "")
            if (service == "") {
                return payload
            }
            // Any name beginning with "in.dortarix", with or without a following dot, counts as
            // already full and is neither changed nor recorded, so its events come back unchanged.
            if (!service.startsWith("in.dortarix")) {
                modifiedServices.add("in.dortarix.$service")
                payload.put("service", "in.dortarix.$service")
            }
        }
        return payload
    }

    companion object {

        @Keep
        @JvmStatic
        fun getVersions(context: Context) : JSONObject {
            // @JvmStatic lets Java call this as DortarixPaymentsServices.getVersions without going
            // through the companion; no instance or HyperServices object is needed.
            return HyperServices.getVersions(context)
        }

        @Keep
        @JvmStatic
        fun preFetch(context: Context, payload: JSONObject) {
            // Like getVersions, this static forward works before any DortarixPaymentsServices
            // instance exists.
            HyperServices.preFetch(context, payload)
        }


        /**
         * One shared instance serves every DortarixPaymentsServices object; it is built when the
         * companion loads, so it exists before any constructor reads it.
         */
        private val tenantParams = object: TenantParams {
            override fun getBaseContent(): String {
                // Passes this TenantParams object itself to a_2.a and returns its result
                // unchanged.
                return a_2.a(this)
            }

            override fun getBridgeClasses(): List<Class<out HyperBridge>> {
                // A new empty list is returned on each call, so no bridge classes are supplied.
                return ArrayList<Class<out HyperBridge>>()
            }

            override fun getBootLoaderEndpoint(): String {
                // The four %s placeholders are left unfilled here; the string is returned as a
                // format template.
                return "https://%spayments.provider.example/hyper/bundles/app.merchants/%s/android/%s/release-config.json?toss=%s"
            }

            override fun getLogsEndPoint(): JSONObject? {
                // Returning null supplies no logs endpoint.
                return null
            }

            override fun getTenant(): String {
                // The same tenant name is reported for every instance, since all of them share
                // this object.
                return "dortarix"
            }

        }

    }


}
