/*
 * Four hooks the merchant implements: a WebViewClient, a view for a header or footer slot, events
 * as JSON, and the waiting dialog's view; several arguments may be null.
 */
package `in`.dortarix.payments

import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import org.json.JSONObject

/**
 * What the merchant hands to [DortarixPaymentsServices] to hear from the payments SDK.
 */
interface DortarixPaymentsCallback {
    fun createDORTARIXSafeWebViewClient(): WebViewClient

    fun getMerchantView(parentView: ViewGroup, merchantViewType: DortarixPaymentsMerchantViewType?): View

    fun onEvent(data: JSONObject?)

    fun onStartWaitingDialogCreated(view: View?)
}
