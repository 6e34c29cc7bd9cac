// Stand-in for the payments SDK's tenant parameters, which a wrapper hands to HyperServices.
package `in`.dortarix.services

import `in`.dortarix.hyper.bridge.HyperBridge
import org.json.JSONObject

interface TenantParams {
    fun getBaseContent(): String

    fun getBridgeClasses(): List<Class<out HyperBridge>>

    fun getBootLoaderEndpoint(): String

    fun getLogsEndPoint(): JSONObject?

    fun getTenant(): String
}
