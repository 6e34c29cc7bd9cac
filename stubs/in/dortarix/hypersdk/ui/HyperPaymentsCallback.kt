// Stand-in for the payments SDK's callback, through which it asks the merchant for views and sends
// its events.
package `in`.dortarix.hypersdk.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import `in`.dortarix.hypersdk.core.MerchantViewType
import `in`.dortarix.hypersdk.data.DortarixResponseHandler
import org.json.JSONObject

interface HyperPaymentsCallback {
    fun createDortarixSafeWebViewClient(): WebViewClient

    fun getMerchantView(parentView: ViewGroup, merchantViewType: MerchantViewType?): View

    fun onEvent(data: JSONObject?, jsResult: DortarixResponseHandler?)

    fun onStartWaitingDialogCreated(view: View?)
}
