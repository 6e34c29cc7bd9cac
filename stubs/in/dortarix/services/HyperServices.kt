// Stand-in for the payments SDK's entry point. It makes no payment, shows nothing and fetches
// nothing: it keeps what it is given, in the order given, and answers initiate and process through
// the callback with an event made from the payload it received.
package `in`.dortarix.services

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import `in`.dortarix.hypersdk.ui.ActivityLaunchDelegate
import `in`.dortarix.hypersdk.ui.HyperPaymentsCallback
import `in`.dortarix.hypersdk.ui.IntentSenderDelegate
import `in`.dortarix.hypersdk.ui.RequestPermissionDelegate
import org.json.JSONObject

class HyperServices {
    val context: Context
    val tenantParams: TenantParams
    val clientId: String
    var activity: FragmentActivity? = null
        private set
    var container: ViewGroup? = null
        private set
    var callback: HyperPaymentsCallback? = null
        private set
    var isInitialised = false
        private set
    var activityLaunchDelegate: ActivityLaunchDelegate? = null
        private set
    var intentSenderDelegate: IntentSenderDelegate? = null
        private set
    var requestPermissionDelegate: RequestPermissionDelegate? = null
        private set

    /**
     * Each call received, by name, with what it was given.
     */
    val received = mutableListOf<Pair<String, Any?>>()

    constructor(context: Context, tenantParams: TenantParams, clientId: String) {
        this.context = context
        this.tenantParams = tenantParams
        this.clientId = clientId
    }

    constructor(activity: FragmentActivity, container: ViewGroup?, tenantParams: TenantParams, clientId: String) :
            this(activity, tenantParams, clientId) {
        this.activity = activity
        this.container = container
    }

    fun initiate(payload: JSONObject, callback: HyperPaymentsCallback) {
        this.callback = callback
        isInitialised = true
        answer("initiate", payload)
    }

    fun initiate(activity: FragmentActivity, payload: JSONObject, callback: HyperPaymentsCallback) {
        this.activity = activity
        initiate(payload, callback)
    }

    fun initiate(activity: FragmentActivity, container: ViewGroup, payload: JSONObject, callback: HyperPaymentsCallback) {
        this.container = container
        initiate(activity, payload, callback)
    }

    fun process(payload: JSONObject) = answer("process", payload)

    fun process(activity: FragmentActivity, payload: JSONObject) {
        this.activity = activity
        process(payload)
    }

    fun process(activity: FragmentActivity, container: ViewGroup, payload: JSONObject) {
        this.container = container
        process(activity, payload)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        received.add("onActivityResult" to listOf(requestCode, resultCode, data))
    }

    /**
     * The stand-in shows no screen, so it never takes the back press.
     */
    fun onBackPressed(): Boolean {
        received.add("onBackPressed" to null)
        return false
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        received.add("onRequestPermissionsResult" to listOf(requestCode, permissions.toList(), grantResults.toList()))
    }

    fun resetActivity(activity: FragmentActivity) {
        this.activity = activity
        received.add("resetActivity" to activity)
    }

    fun setActivityLaunchDelegate(delegate: ActivityLaunchDelegate) {
        activityLaunchDelegate = delegate
    }

    fun setIntentSenderDelegate(delegate: IntentSenderDelegate) {
        intentSenderDelegate = delegate
    }

    fun setRequestPermissionDelegate(delegate: RequestPermissionDelegate) {
        requestPermissionDelegate = delegate
    }

    fun terminate() {
        isInitialised = false
        received.add("terminate" to null)
    }

    fun terminate(payload: JSONObject) {
        isInitialised = false
        received.add("terminate" to payload)
    }

    private fun answer(call: String, payload: JSONObject) {
        received.add(call to payload)
        callback?.onEvent(
            JSONObject()
                .put("event", "${call}_result")
                .put("service", payload.optString("service"))
                .put("payload", JSONObject(payload.toString())),
            null
        )
    }

    companion object {
        const val VERSION = "0.0.0-stand-in"

        /**
         * The payloads handed to preFetch, in order.
         */
        val prefetched = mutableListOf<JSONObject>()

        @JvmStatic
        fun getVersions(context: Context): JSONObject = JSONObject().put("hyper_sdk", VERSION)

        @JvmStatic
        fun preFetch(context: Context, payload: JSONObject) {
            synchronized(prefetched) { prefetched.add(payload) }
        }
    }
}
